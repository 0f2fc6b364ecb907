/*
 * Mobile number, password and the verification code sent to that number, used to register; the
 * tests show a wrong code is refused with status 1 and a message.
 */
package com.zalrivo.hxyz.model.main;

/**
 * 注册参数
 */
public class RegisterParams {
    private String mobile;
    private String password;
    private String authCode;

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

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
