/*
 * Parameter object passed to MainDao.payMallOrder and payPackageOrder, carrying an order id, a
 * step and a payment channel; each field stays null until set.
 */
package com.zalrivo.hxyz.model.main;

public class PayOrderIn {

    /**
     * 订单Id
     */
    private String orderId;

    private Integer step;

    /**
     * 支付渠道
     */
    private Integer channel;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Integer getStep() {
        return step;
    }

    public void setStep(Integer step) {
        this.step = step;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }
}
