/*
 * Carries the one code string sent when binding a WeChat account.
 */
package com.zalrivo.hxyz.model;

/**
 * 绑定微信参数
 */
public class BindWechatIn {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
