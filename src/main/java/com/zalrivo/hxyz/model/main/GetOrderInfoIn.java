/*
 * Carries the id of the order whose name, price and payment channels are requested.
 */
package com.zalrivo.hxyz.model.main;

/**
 * 获取订单信息参数
 */
public class GetOrderInfoIn {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
