/*
 * Reuses the WeChat callback handling but forwards every response on the pay action, whatever its
 * type, so the payment page receives the result.
 */
package com.zalrivo.hxyz.wxapi;

import com.zalrivo.hxyz.GlobalConstant;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付回调页: 把支付结果以广播转给支付页面
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        broadcast(GlobalConstant.ACTION_WECHAT_PAY, resp);
    }
}
