package com.zalrivo.aframework.h5;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页发给原生的消息: 动作名、回调编号与数据; 或要打开的地址
 */
public class WebViewMessage {
    private String url;
    private WebPage.WebViewStyle style;
    private String action;
    private String callbackId;
    private Map<String, Object> data = new HashMap<>();

    public WebViewMessage(String url, WebPage.WebViewStyle style) {
        this.url = url;
        this.style = style;
    }

    public String getUrl() {
        return url;
    }

    public WebPage.WebViewStyle getStyle() {
        return style;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data == null ? new HashMap<String, Object>() : data;
    }
}
