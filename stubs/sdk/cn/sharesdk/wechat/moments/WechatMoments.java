/*
 * Stand-in for ShareSDK's WechatMoments platform name (ShareSDK is not served here).
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
