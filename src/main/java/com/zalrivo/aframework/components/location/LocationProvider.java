/*
 * Wraps one location client in a shared instance that reports where the device is through a
 * callback. The constructor builds the client's options: low-power mode, a coordinate type, a
 * ten-minute scan span and address lookup. getLocation requests a single fix, and
 * startLocationUpdate requests repeated fixes. Either one swaps the registered listener for a new
 * one that turns each raw fix into a LocationResult. The client, the current listener and
 * isStarted are shared by all the methods, so call getInstance first, then a start method, then
 * stopLocationUpdate.
 */
package com.zalrivo.aframework.components.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 获取定位辅助类
 */

public class LocationProvider {
    /**
     * Shared instance. The two-argument getInstance replaces it, so callers still holding an older
     * reference keep the older client.
     */
    private static LocationProvider instance;
    private Context context;
    private LocationClient client;
    BDAbstractLocationListener listener;
    /**
     * Set true by a start call and false by stopLocationUpdate or after a one-shot result. Only
     * getInstance(context, options) reads it, to decide whether to stop the old client.
     */
    private boolean isStarted = false;

    /**
     * 获取AFramework提供的全局单例辅助类.
     *
     * @return AFramework提供的全局单例辅助类
     */
    public static LocationProvider getInstance(Context context) {
        // Returns any existing instance whatever options it was built with, and then the context
        // argument is ignored. A first call builds an instance with null options, which gets the
        // gcj02 defaults.
        if (instance == null)
            instance = new LocationProvider(context, null);

        return instance;
    }

    /**
     * 获取AFramework提供的全局单例辅助类.
     */
    public static LocationProvider getInstance(Context context, LocationOptions options) {
        // A new instance is always built here. A running old one is stopped first so its listener
        // is unregistered and its client halted before the reference is dropped.
        if (instance != null && instance.isStarted)
            instance.stopLocationUpdate();
        instance = new LocationProvider(context, options);
        return instance;
    }

    private LocationProvider(Context context, LocationOptions options) {
        this.context = context;
        // With options, the caller's coordinate type is used; without them, gcj02. Both branches
        // otherwise set the same client options.
        if (options != null) {
            client = new LocationClient(context); //获取定位类对象
            LocationClientOption option = new LocationClientOption();//创建定位参数对象
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving); //设置定位模式 Battery_Saving为低功耗
            // options.type must be non-null, or toLowerCase throws. The check ignores case and
            // writes back into the caller's object: "BD09" becomes "bd09ll", while "BD09LL" is
            // kept as given.
            if ("bd09".equals(options.type.toLowerCase()))
                options.type = "bd09ll";
            option.setCoorType(options.type);// 设置返回数据的坐标类型，可用参数为bd09ll、bd09、gcj02
            // 10 * 60 * 1000 = 600000 ms, ten minutes between fixes when updates repeat.
            option.setScanSpan(10 * 60 * 1000);//设置定位时间间隔 单位毫秒 当单次定位时，该参数没有作用
            option.openGps = false; //设置是否开启gps进行定位
            option.setIgnoreKillProcess(true); //设置是否在停止定位时杀死所有相关进程 默认为true
            option.SetIgnoreCacheException(false); //设置是否收集CRASH信息，默认收集
            // 5 * 60 * 1000 = 300000 ms.
            option.setWifiCacheTimeOut(5 * 60 * 1000); //设置有效的扫描间隔 单位毫秒
            option.setEnableSimulateGps(false); //设置是否需要过滤GPS仿真结果 默认需要
            option.setIsNeedAddress(true);

            client.setLocOption(option); //设置定位参数
        } else if (options == null || client == null) {
            client = new LocationClient(context); //获取定位类对象
            LocationClientOption option = new LocationClientOption();//创建定位参数对象
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving); //设置定位模式 Battery_Saving为低功耗
            option.setCoorType("gcj02");// 设置返回数据的坐标类型，可用参数为bd09ll、bd09、gcj02
            option.setScanSpan(10 * 60 * 1000);//设置定位时间间隔 单位毫秒 当单次定位时，该参数没有作用
            option.openGps = false; //设置是否开启gps进行定位
            option.setIgnoreKillProcess(true); //设置是否在停止定位时杀死所有相关进程 默认为true
            option.SetIgnoreCacheException(false); //设置是否收集CRASH信息，默认收集
            option.setWifiCacheTimeOut(5 * 60 * 1000); //设置有效的扫描间隔 单位毫秒
            option.setEnableSimulateGps(false); //设置是否需要过滤GPS仿真结果 默认需要
            option.setIsNeedAddress(true);

            client.setLocOption(option); //设置定位参数
        }
    }

    /**
     * 对当前位置进行单次定位
     *
     * @param callback 定位回调
     * @return 是否成功开启了定位请求
     */
    public boolean getLocation(LocationCallback callback) {
        try {
            // The field holds only the latest listener, so the one from an earlier call is
            // unregistered first.
            if (listener != null) client.unRegisterLocationListener(listener);
            // true marks the listener as one-shot, so it stops the client after its first result.
            listener = new MyLocationListner(callback, true); //创建定位回调对象
            client.registerLocationListener(listener); // 注册定位回调
            client.start();// 开始定位
            // Any exception before this point skips the flag, prints the stack trace and returns
            // false.
            isStarted = true;
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 开启当前位置的连续定位
     *
     * @param callback 定位回调
     * @return 是否成功开启了定位请求
     */
    public boolean startLocationUpdate(LocationCallback callback) {
        try {
            if (listener != null) client.unRegisterLocationListener(listener);
            // false keeps the listener registered after each result, so only stopLocationUpdate
            // ends the updates.
            listener = new MyLocationListner(callback, false); //创建定位回调对象
            client.registerLocationListener(listener); // 注册定位回调
            // Auto-notify mode is switched on in the client's current options before start, so
            // repeated fixes are delivered.
            client.getLocOption().setOpenAutoNotifyMode();//选择自动定位
            client.start();// 开始定位
            isStarted = true;
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 停止定位
     */
    public boolean stopLocationUpdate() {
        // When the client throws, this returns false and isStarted keeps its old value.
        try {
            // The listener of the most recent start call is the only one registered.
            client.unRegisterLocationListener(listener); // 注销定位回调
            client.stop();// 停止定位
            isStarted = false;
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /*
    * 定位的回调类
    * */
    private class MyLocationListner extends BDAbstractLocationListener {
        /**
         * Receives every result this listener produces.
         */
        LocationCallback callback;
        /**
         * Chosen by the caller: true for getLocation, false for startLocationUpdate.
         */
        boolean once;

        public MyLocationListner(LocationCallback callback, boolean once) {
            this.callback = callback;//获取回调的类
            this.once = once;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fields left unset stay 0 or null. So type stays 0 on failure, and altitude, speed
            // and the accuracy fields are never filled here.
            LocationResult result = new LocationResult();
            // Codes not listed here are failures too, with code -1 and the location type in the message.
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:
                    // The three success cases all give code 0 and differ only in type: 1 for GPS,
                    // 2 for network, 3 for offline.
                    result.code = 0;
                    result.type = 1;
                    result.message = "GPS定位成功";
                    break;
                case BDLocation.TypeNetWorkLocation:
                    result.code = 0;
                    result.type = 2;
                    result.message = "网络定位成功";
                    break;
                case BDLocation.TypeOffLineLocation:
                    result.code = 0;
                    result.type = 3;
                    result.message = "离线定位成功";
                    break;
                case BDLocation.TypeCriteriaException:
                    // Failure cases give codes 1 to 6 and keep type 0.
                    result.code = 1;
                    result.message = "定位失败 无法获取有效定位依据，请检查运营商网络或者WiFi网络是否正常开启，尝试重新请求定位";
                    break;
                case BDLocation.TypeNetWorkException:
                    result.code = 2;
                    result.message = "网络异常 没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位";
                    break;
                case BDLocation.TypeOffLineLocationFail:
                    result.code = 3;
                    result.message = "离线定位失败";
                    break;
                case BDLocation.TypeServerDecryptError:
                    result.code = 4;
                    result.message = "请求串密文解析失败 一般是由于客户端SO文件加载失败造成，请严格参照开发指南或demo开发，放入对应SO文件";
                    break;
                case BDLocation.TypeServerError:
                    result.code = 5;
                    result.message = "服务端定位失败 请您检查是否禁用获取位置信息权限，尝试重新请求定位";
                    break;
                // Maps this location type to result code 6.
                case 505:
                    result.code = 6;
                    result.message = "AK不存在或者非法  请按照说明文档重新申请AK";
                    break;
                default:
                    // Example: a location type of 999 gives code -1 and the message ending in
                    // "错误码:999".
                    result.code = -1;
                    result.message = "定位失败 错误码:" + location.getLocType();
                    break;
            }

            // 如果定位成功（GPS、离线或网络定位）
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeOffLineLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // Coordinates and address fields are copied only for the three success types. On
                // failure latitude and longitude stay 0.0 and the address strings stay null.
                result.latitude = location.getLatitude(); // 获取纬度信息
                result.longitude = location.getLongitude(); // 获取经度信息
                result.addr = location.getAddrStr();
                result.country = location.getCountry();
                result.province = location.getProvince();
                result.city = location.getCity();
                result.district = location.getDistrict();
                result.street = location.getStreet();
            }

            // 是否单次定位, 成功或失败都停止
            if (client.isStarted() && once) {
                isStarted = false;
                client.stop();
                client.unRegisterLocationListener(this); // 注销定位回调
            }

            // Called for every result, success or failure. A null callback throws here.
            callback.onReceive(result);
        }
    }

    /**
     * 定位回调
     */
    public interface LocationCallback {
        /**
         * 定位结果回调
         *
         * @param locationInfo 定位结果
         */
        void onReceive(LocationResult locationInfo);
    }

    /**
     * 定位结果信息
     */
    public static class LocationResult {
        /**
         * 结果代码 0 - 成功，其他请查看message
         */
        public int code;
        /**
         * 错误信息
         */
        public String message;
        /**
         * 结果类型 0=无 1=GPS 2=网络 3=离线 (仅成功后)
         */
        public int type;
        /**
         * 纬度
         */
        public double latitude;
        /**
         * 经度
         */
        public double longitude;
        /**
         * 海拔
         */
        public double altitude;
        /**
         * 围绕纬线的精度 仅代表当前的理论值，仅在GPS时有效
         */
        public double verticalAccuracy;
        /**
         * 围绕经线的精度 仅代表当前的理论值，仅在GPS时有效
         */
        public double horizontalAccuracy;
        /**
         * 当前速度，仅在GPS时有效
         */
        public double speed;
        /**
         * 定位精度
         */
        public double accuracy;
        /**
         * 地址名
         */
        public String addr;
        /**
         * 国家
         */
        public String country;
        /**
         * 省
         */
        public String province;
        /**
         * 市
         */
        public String city;
        /**
         * 区
         */
        public String district;
        /**
         * 街道
         */
        public String street;
    }

    /**
     * 定位设置
     */
    public static class LocationOptions {
        /**
         * 坐标类型
         */
        public String type = "gcj02";
        /**
         * 是否需要海拔数据
         */
        public boolean altitude;
        private boolean isHighAccuracy;
        private int highAccuracyExpireTime;
    }
}
