package com.zalrivo.aframework.components.share;

/**
 * 分享结果回调
 */
public interface IShareCallback {
    void success();

    void error();

    void cancel();
}
