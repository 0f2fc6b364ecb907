package com.zalrivo.hxyz;

/**
 * h5页面地址
 */
public class H5Pages {

    /* 主页面 */
    public static final String MAIN = BuildConfig.ROOT_PATH + "/outh/mall";

    /* 支付成功 */
    public static final String PAY_SUCCESS = BuildConfig.ROOT_PATH + "/pages/common/payover/index.html";

    /* 测试 */
    public static final String TEST = "/pages/test/test3.html";

    /* 支付包单 */
    public static final String PAY_PACKAGE_ORDER = "/pages/package/detail/pay.html";

    /* 支付商城订单 */
    public static final String PAY_MALL_ORDER = "/hxyz/pages/mall/order/pay.html";

    /* 绑定微信 */
    public static final String UPDATE   = "/login/update";

}
