package com.zalrivo.hxyz;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zalrivo.hxyz";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "1.2.0";
    public static final String APP_NAME = "海星有赞";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final boolean API_DEBUG = false;
    public static final String RESOURCE_URL = "https://server.shop.example/resource/upload";
    public static final String APP_NAME_EN = "hxyk";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String SERVICE_URL = "https://service.shop.example/api";
    public static final String ROOT_PATH = "https://service.shop.example/hxyz";
}
