/*
 * Carries the single order-information string used to start an Alipay app payment.
 */
package com.zalrivo.hxyz.model;

/**
 * 支付宝app支付请求参数
 */
public class AliPayParams {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
