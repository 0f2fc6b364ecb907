/*
 * Mobile number and password sent to log in; the tests show a wrong pair returns a message instead
 * of a user id.
 */
package com.zalrivo.hxyz.model.main;

/**
 * 登录参数
 */
public class LoginParams {
    private String mobile;
    private String password;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
