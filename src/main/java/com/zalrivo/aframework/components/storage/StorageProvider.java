/*
 * Stores app values and the signed-in user in a private SharedPreferences file, and keeps a
 * separate in-memory cache in a concurrent map. put() picks the preference type from the value's
 * runtime class and writes any other object as a fastjson string, which getObject() parses back.
 * Each write is committed before the method returns. The user methods keep either a full JSON user
 * record under "userInfo" or a bare id under "userId", and when reading they check "userInfo"
 * first.
 */
package com.zalrivo.aframework.components.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalrivo.aframework.util.StringUtils;
import com.zalrivo.aframework.yoni.YoniClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存数据类
 *
 */
public class StorageProvider {

    SharedPreferences sharedPreferences;

    /**
     * In-memory only: it is never written to preferences and lasts only as long as the process
     * does.
     */
    Map<String, Object> cacheMap = new ConcurrentHashMap<>();

    private Context context;

    /**
     * getInstance creates this lazily; the public constructor can still make further instances
     * that share the same preference file.
     */
    private static StorageProvider instance;

    public StorageProvider(Context context) {
        this.context = context;
        // The file is named after the application's package name, so every instance made with
        // contexts of the same app reads and writes the same data.
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The context passed on the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static StorageProvider getInstance(Context context) {
        if (instance == null) {
            instance = new StorageProvider(context);
        }
        return instance;
    }

    /**
     * 保存数据
     *
     * @param key   key
     * @param value value
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // String, Integer, Boolean, Float and Long map to the matching preference type; anything
        // else, such as a Double or a Map, is stored as a JSON string.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, JSON.toJSONString(value));
        }
        // commit writes synchronously, so the value is on disk when put returns.
        editor.commit();
    }

    /**
     * 获取字符串
     *
     * @param key key
     */
    public String getString(String key) {
        // Returns null when the key is absent; like the other typed getters, it throws
        // ClassCastException if the key holds a different type.
        return sharedPreferences.getString(key, null);
    }

    /**
     * 判断key在本地是否存在
     *
     * @param key key
     */
    public boolean exist(String key) {
        return sharedPreferences.contains(key);
    }

    /**
     * 根据key删除
     *
     * @param key key
     */
    public void remove(String key) {
        // An absent key returns early, so no editor is opened and nothing is committed.
        if (!sharedPreferences.contains(key)) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 获取int类型数据
     *
     * @param key      key
     * @param defValue defValue
     */
    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * 获取boolean值
     *
     * @param key      key
     * @param defValue defValue
     */
    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * 获取float数据
     *
     * @param key      key
     * @param defValue defValue
     */
    public float getFloat(String key, float defValue) {
        return sharedPreferences.getFloat(key, defValue);
    }

    /**
     * 获取long数据
     *
     * @param key      key
     * @param defValue defValue
     */
    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * 获取object对象
     *
     * @param key   key
     * @param clazz clazz
     */
    public Object getObject(String key, Class clazz) {
        // Meant for values saved through put's JSON branch; a plain String saved with put is not
        // JSON-encoded, so parsing it here can fail.
        String json = sharedPreferences.getString(key, null);
        if (json == null) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    /**
     * 清除本地所有数据
     */
    public void clear() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 保存缓存数据
     *
     * @param key   key
     * @param value value
     */
    public void putCache(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values, so a null here throws
        // NullPointerException.
        cacheMap.put(key, value);
    }

    /**
     * 获取缓存中的数据
     *
     * @param key key
     */
    public Object getCache(String key) {
        if (cacheMap.containsKey(key)) {
            return cacheMap.get(key);
        }
        return null;
    }

    public void clearCache() {
        cacheMap.clear();
    }

    public void removeCache(String key) {
        if (cacheMap.containsKey(key)) {
            cacheMap.remove(key);
        }
    }

    public boolean existCache(String key) {
        return cacheMap.containsKey(key);
    }

    public void putUserInfo(String userInfo) {
        // Any text containing "userId" is parsed as JSON, and the id is read from a nested
        // "userInfo" object or a top-level "userId": {"userId":42} gives "42". Text without it,
        // such as "abc", is kept as a bare id under "userId", and YoniClient is not told.
        if (userInfo.indexOf("userId") != -1) {
            JSONObject userObj = JSON.parseObject(userInfo);
            String userId = null;
            if (userObj.containsKey("userInfo")) {
                userId = userObj.getJSONObject("userInfo").getString("userId");
            } else if (userObj.containsKey("userId")) {
                userId = String.valueOf(userObj.get("userId"));
            }
            // The whole JSON record is stored only once an id was found; otherwise nothing is
            // written and the call throws.
            if (!StringUtils.isEmpty(userId)) {
                YoniClient.getInstance().setUserId(userId);
                this.put("userInfo", userInfo);
            } else {
                throw new RuntimeException("无效的用户信息");
            }
        } else {
            this.put("userId", userInfo);
        }
    }

    public String getUserInfo() {
        // A stored record wins over a bare id, even when both keys exist.
        if (exist("userInfo"))
            return sharedPreferences.getString("userInfo", null);
        else
            return sharedPreferences.getString("userId", null);
    }

    public boolean isLogged() {
        return exist("userInfo") || exist("userId");
    }

    public String getUserId() {
        if (exist("userInfo")) {
            // Repeats putUserInfo's lookup: nested "userInfo" first, then top-level "userId"; a
            // record holding neither gives null.
            JSONObject userObj = JSON.parseObject(sharedPreferences.getString("userInfo", null));
            String userId = null;
            if (userObj.containsKey("userInfo")) {
                userId = userObj.getJSONObject("userInfo").getString("userId");
            } else if (userObj.containsKey("userId")) {
                userId = String.valueOf(userObj.get("userId"));
            }
            return userId;
        } else {
            return sharedPreferences.getString("userId", null);
        }
    }

    public void clearUserInfo() {
        // Both user keys are removed in one editor and one commit, so no state with only one of
        // them removed is ever written.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (exist("userInfo")) {
            editor.remove("userInfo");
        }
        if (exist("userId")) {
            editor.remove("userId");
        }
        editor.commit();
    }
}
