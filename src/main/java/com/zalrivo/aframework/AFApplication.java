/*
 * Lets users pick or shoot a photo, then uploads it and hands the result back through a callback.
 * On create, the application fills a shared AppInfo with the version, OS and model details and a
 * device serial that falls back from IMEI to SIM serial to a stored UUID. It also registers itself
 * as the picture-selector host and supplies the CameraX configuration. It keeps the instance and
 * context in static fields, so the static getters work only after onCreate has run. It also pins
 * the font scale to 1 unless scalable is set.
 */
package com.zalrivo.aframework;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;

import com.zalrivo.aframework.components.image.pictureSelector.PictureSelectorEngineImp;
import com.zalrivo.aframework.components.storage.StorageProvider;
import com.zalrivo.aframework.db.KVStorage;
import com.zalrivo.aframework.yoni.YoniClient;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.crash.PictureSelectorCrashUtils;
import com.luck.picture.lib.engine.PictureSelectorEngine;

import java.util.UUID;

public class AFApplication  extends Application implements IApp, CameraXConfig.Provider {
    protected static AFApplication instance;
    protected static Context context;

    private String uuid;
    private boolean scalable=false;
    protected static AppInfo appInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Static fields are assigned first, so that code run later in this method, such as
        // StorageProvider, can already reach getInstance and getContext.
        instance = this;
        context = getApplicationContext();
        PictureAppMaster.getInstance().setApp(this);
        // Installs a crash listener that ignores the thread and throwable it receives.
        PictureSelectorCrashUtils.init((t, e)->{});
        appInfo = new AppInfo();
        // Any failure in the package lookup or the helpers leaves the remaining AppInfo fields
        // unset, but the method still goes on to KVStorage.init.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0
            );
            appInfo.setAppVerCode(packageInfo.versionCode);
            appInfo.setAppVerName(packageInfo.versionName);
            appInfo.setDeviceNo(getDeviceSerial());
            appInfo.setOsVersion(Build.VERSION.RELEASE);
            appInfo.setDeviceModel(Build.MODEL);
            appInfo.setSdkVersion("4.0.24");
            YoniClient.getInstance().setUserId(StorageProvider.getInstance(context).getUserId());
        } catch (Exception e){
            e.printStackTrace();
        }
        // Sits outside the try block, so key-value storage is initialised even when building the
        // AppInfo throws.
        KVStorage.init(this);
    }



    @Override
    public Resources getResources() {
        // Called often by the framework, so the font override is reapplied on every call rather
        // than once.
        Resources res = super.getResources();
        /*
         * 是否禁止随系统字体修改(默认不允许自适应字体,
         * 若要更改,先修改此开关)
         */
        if(!scalable&&res!=null){
            Configuration newConfig = res.getConfiguration();
            // Forces the text scale to 1.0, so a system font scale of 1.3 still lays text out at
            // its normal size.
            newConfig.fontScale = 1;
            //更新Configuration
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Builds an identifier that always starts with "a", followed by a source tag and its value:
     * "imei", then "sn", then "id" with the stored UUID. For example, IMEI 123 gives "aimei123".
     */
    private String getDeviceSerial() {
        StringBuilder deviceSerialBuilder = new StringBuilder();
        deviceSerialBuilder.append("a");
        try {
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                deviceSerialBuilder.append("imei");
                deviceSerialBuilder.append(imei);
                // The first non-empty source wins, and the later sources are never queried.
                return deviceSerialBuilder.toString();
            }

            String sn = tm.getSimSerialNumber();
            if (!TextUtils.isEmpty(sn)) {
                deviceSerialBuilder.append("sn");
                deviceSerialBuilder.append(sn);
                return deviceSerialBuilder.toString();
            }

            String uuid = getUUID();
            if (!TextUtils.isEmpty(uuid)) {
                deviceSerialBuilder.append("id");
                deviceSerialBuilder.append(uuid);
                return deviceSerialBuilder.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A thrown telephony call, such as one refused for lack of phone-state permission,
            // falls back to the persisted UUID.
            deviceSerialBuilder.append("id").append(getUUID());
        }

        return deviceSerialBuilder.toString();
    }

    /**
     * 得到全局唯一UUID
     */
    public String getUUID(){
        // The UUID lives in its own preferences file under key "uuid", so it survives restarts and
        // is reused by later calls.
        SharedPreferences mShare = getSharedPreferences("uuid",Context.MODE_PRIVATE);
        if (mShare != null) {
            uuid = mShare.getString("uuid", "");
        }
        if(TextUtils.isEmpty(uuid)){
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the value is on disk before it is returned.
            mShare.edit().putString("uuid",uuid).commit();
        }
        return uuid;
    }

    public boolean isScalable() {
        return scalable;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static Context getContext() {
        return context;
    }

    public static AFApplication getInstance(){
        return instance;
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // Each call creates a new engine object.
        return new PictureSelectorEngineImp();
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        return Camera2Config.defaultConfig();
    }
    @Override
    public Context getAppContext() {
        return this;
    }
}
