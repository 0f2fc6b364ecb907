/*
 * Carries the mobile number to which the server sends a verification code.
 */
package com.zalrivo.hxyz.model.main;

/**
 * 发送校验码参数
 */
public class SendAuthCodeParams {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
