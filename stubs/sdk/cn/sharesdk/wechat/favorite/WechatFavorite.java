/*
 * Stand-in for ShareSDK's WechatFavorite platform name (ShareSDK is not served here).
 */
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {
    public static final String NAME = "WechatFavorite";
}
