package com.zalrivo.hxyz;

public class GlobalConstant {
    public static final Integer PAY_CHANNEL_NONE = 0;
    public static final Integer PAY_CHANNEL_ALIPAY = 1;
    public static final Integer PAY_CHANNEL_WXAPP = 2;
    public static final Integer PAY_CHANNEL_WALLET = 4;
    // Action
    public static final String ACTION_WECHAT_AUTH = "com.zalrivo.hxyz.wechat.auth";
    public static final String ACTION_WECHAT_PAY = "com.zalrivo.hxyz.wechat.pay";
    public static final String ACTION_WECHAT_SHARE = "com.zalrivo.hxyz.wechat.share";
}
