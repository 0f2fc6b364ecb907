/*
 * The server's echo of the caller details it received for the test call: app id, device number,
 * version code and user id.
 */
package com.zalrivo.hxyz.model.main;

/**
 * 测试接口的回答: 服务器收到的调用方信息
 */
public class TestOut {
    private String appId;
    /**
     * Device number as sent by the app; tests expect it to begin with "a".
     */
    private String sn;
    private Integer ver;
    /**
     * Null when no user info is stored on the device, otherwise the stored user id.
     */
    private String userId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Integer getVer() {
        return ver;
    }

    public void setVer(Integer ver) {
        this.ver = ver;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
