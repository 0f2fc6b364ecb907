package com.zalrivo.aframework.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值存储, 启动时初始化
 */
public class KVStorage {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("kv_storage", Context.MODE_PRIVATE);
    }
}
