/*
 * Stand-in for ShareSDK's entry point (ShareSDK is not served here): the three WeChat platforms
 * that ShareFrag asks for by name.
 */
package cn.sharesdk.framework;

import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name) || WechatFavorite.NAME.equals(name)) {
            return new Platform(name);
        }
        return null;
    }
}
