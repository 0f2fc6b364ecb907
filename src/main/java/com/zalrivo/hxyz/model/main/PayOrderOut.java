/*
 * Result type of MainDao.payMallOrder and payPackageOrder. It holds the order id and channel, an
 * onlineFlag, and fields for WeChat and Alipay app payment request parameters.
 */
package com.zalrivo.hxyz.model.main;

import com.zalrivo.hxyz.model.AliPayParams;
import com.zalrivo.hxyz.model.WxAppPayParams;

public class PayOrderOut {

    /**
     * 订单Id
     */
    private String orderId;

    /**
     * 支付渠道
     */
    private Integer channel;

    private Integer onlineFlag;

    /**
     * 微信app支付请求参数
     */
    private WxAppPayParams wxApp;

    /**
     * 支付宝app支付请求参数
     */
    private AliPayParams aliApp;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public Integer getOnlineFlag() {
        return onlineFlag;
    }

    public void setOnlineFlag(Integer onlineFlag) {
        this.onlineFlag = onlineFlag;
    }

    /**
     * Nothing in this class ties wxApp or aliApp to the channel value, so either may be null when
     * read.
     */
    public WxAppPayParams getWxApp() {
        return wxApp;
    }

    public void setWxApp(WxAppPayParams wxApp) {
        this.wxApp = wxApp;
    }

    public AliPayParams getAliApp() {
        return aliApp;
    }

    public void setAliApp(AliPayParams aliApp) {
        this.aliApp = aliApp;
    }
}
