/*
 * Holds the user id returned by a successful login.
 */
package com.zalrivo.hxyz.model.main;

/**
 * 登录结果
 */
public class LoginResult {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
