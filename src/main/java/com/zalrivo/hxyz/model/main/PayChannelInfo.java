/*
 * Holds one payment channel as an Integer code within an order's channel list.
 */
package com.zalrivo.hxyz.model.main;

/**
 * 支付渠道
 */
public class PayChannelInfo {
    private Integer channel;

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }
}
