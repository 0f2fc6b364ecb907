/*
 * Carries the current password and the new one for a password change; the tests show a wrong
 * current password is answered with a message instead of success.
 */
package com.zalrivo.hxyz.model.main;

/**
 * 更改密码参数
 */
public class ChangePasswordParams {
    private String password;
    private String newPassword;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
