package com.zalrivo.aframework.h5;

/**
 * 网页页面
 */
public class WebPage {

    public enum WebViewStyle {
        NORMAL
    }
}
