package com.zalrivo.aframework.util;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
    private static final String TAG = "AFramework";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void e(Class<?> clazz, String message, Throwable throwable) {
        e(clazz.getSimpleName(), message, throwable);
    }
}
