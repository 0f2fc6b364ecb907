/*
 * Order details from the server: a display name, a price held as BigDecimal so decimal amounts
 * stay exact, and the list of payment channels the order may be paid through.
 */
package com.zalrivo.hxyz.model.main;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单信息
 */
public class GetOrderInfoOut {
    private String name;
    private BigDecimal price;
    private List<PayChannelInfo> payChannel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public List<PayChannelInfo> getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(List<PayChannelInfo> payChannel) {
        this.payChannel = payChannel;
    }
}
