/*
 * Groups app-wide static data: string service numbers, a mutable debug flag that MyApplication
 * sets at startup from API_DEBUG, and a nullable user id shared through static state.
 */
package com.zalrivo.hxyz;

/**
 * 全局数据
 */
public class GlobalData {
    public static class Service
    {
    	/* 服务号 */
        public static final String TEST 		    = "1";
        public static final String INIT             = "000";    // 初始化信息
        public static final String LOGIN            = "001";    // 登录
        public static final String REG              = "002";    // 注册
        public static final String RESET_PASSWORD   = "003";    // 重置密码
        public static final String CHANGE_PASSWORD  = "004";    // 更改密码
        public static final String SEND_AUTH_CODE   = "005";    // 发送校验码
        public static final String CHECK_UPDATE     = "006";    // 检查更新
        public static final String GET_ORDER_INFO   = "2990";   // 获取订单信息
        public static final String PAY_PACKAGE_ORDER= "2991";   // 支付美丽卡订单
        public static final String BIND_WECHAT      = "2006";   // 绑定微信
        public static final String PAY_MALL_ORDER   = "3104";   // 支付商城订单
    }

    public static class Debug
    {
    	/**
    	 * Written once in MyApplication.onCreate from BuildConfig.API_DEBUG. It is static and not
    	 * volatile, so it should be set before other threads read it.
    	 */
    	public static boolean global				= false;
    }

    /**
     * Stays null until assigned, so any reader must handle null.
     */
    public static Integer userId = null;     // 用户ID

}
