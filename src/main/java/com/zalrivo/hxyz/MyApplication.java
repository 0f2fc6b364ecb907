/*
 * Configures the process at startup. It sets the app id and points the YoniClient singleton at the
 * service and resource URLs, with the device number, bucket, debug flag and version. It then
 * registers the MainDao interface, starts the xUtils runtime and installs the web view config used
 * by the H5 pages.
 */
package com.zalrivo.hxyz;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalrivo.aframework.AFApplication;
import com.zalrivo.aframework.h5.CJWebView;
import com.zalrivo.aframework.yoni.YoniClient;
import com.zalrivo.hxyz.dao.MainDao;

import org.xutils.x;

public class MyApplication extends AFApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // 应用编号
        appInfo.setAppId(BuildConfig.APP_ID);
        // 客户端接口服务器地址
        YoniClient.getInstance().setBaseUrl(BuildConfig.SERVICE_URL);
        // 资源服务器地址,需上传资源时必选参数
        YoniClient.getInstance().setResourceUrl(BuildConfig.RESOURCE_URL);
        // 应用编号
        YoniClient.getInstance().setAppId(BuildConfig.APP_ID);
        // 设备号
        YoniClient.getInstance().setSn(appInfo.getDeviceNo());
        // BucketName, 资源储存Bucket
        YoniClient.getInstance().setBucket(BuildConfig.APP_NAME_EN);
        // 是否为调试模式
        YoniClient.getInstance().setDebug(BuildConfig.API_DEBUG);
        // 版本号
        YoniClient.getInstance().setVer(BuildConfig.VERSION_CODE);
        // 注册API接口
        YoniClient.getInstance().create(MainDao.class);

        /* 是否打印日志 */
        GlobalData.Debug.global = BuildConfig.API_DEBUG;
        // xUtils must be initialised here before any activity calls x.view().inject.
        x.Ext.init(this);
        x.Ext.setDebug(false);

        // Installed once so every CJWebView uses MyWebViewConfig's root path and routes.
        CJWebView.setWebConfig(new MyWebViewConfig());

        Log.d("application", JSON.toJSONString(appInfo));
    }
}
