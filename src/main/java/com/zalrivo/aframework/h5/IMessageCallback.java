package com.zalrivo.aframework.h5;

import java.util.Map;

/**
 * 原生动作回复网页
 */
public interface IMessageCallback {
    void callbackWithId(String callbackId, int code, String message, Map<String, Object> data);
}
