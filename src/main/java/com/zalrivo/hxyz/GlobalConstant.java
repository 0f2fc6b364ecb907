/*
 * Holds shared constants: boxed integer payment-channel codes, the broadcast action strings for
 * WeChat auth, pay and share results, and the permission that guards those broadcasts.
 */
package com.zalrivo.hxyz;

public class GlobalConstant {
    /**
     * These are boxed Integer values, so compare them with equals rather than ==.
     */
    public static final Integer PAY_CHANNEL_NONE = 0;
    public static final Integer PAY_CHANNEL_ALIPAY = 1;
    public static final Integer PAY_CHANNEL_WXAPP = 2;
    public static final Integer PAY_CHANNEL_WALLET = 4;
    // Action
    public static final String ACTION_WECHAT_AUTH = "com.zalrivo.hxyz.wechat.auth";
    public static final String ACTION_WECHAT_PAY = "com.zalrivo.hxyz.wechat.pay";
    public static final String ACTION_WECHAT_SHARE = "com.zalrivo.hxyz.wechat.share";
    // 只有本应用(同签名)持有, 才能向页面的接收器发送上面的广播
    public static final String PERMISSION_BROADCAST = "com.zalrivo.hxyz.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
}
