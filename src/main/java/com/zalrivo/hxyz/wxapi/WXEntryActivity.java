/*
 * Receives WeChat's callback intent, hands it to the SDK, and forwards any response to this app as
 * a broadcast before closing itself. A response to an auth request goes out on the auth action;
 * every other response type goes out on the share action. Requests coming from WeChat only close
 * the page. Subclasses reuse broadcast with an action of their own.
 */
package com.zalrivo.hxyz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrivo.hxyz.BuildConfig;
import com.zalrivo.hxyz.GlobalConstant;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页: 把微信的回答(授权或分享)以广播转给本应用的页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, BuildConfig.WX_APP_ID, false);
        // handleIntent returns false when the SDK cannot dispatch the intent, so the page closes
        // at once instead of staying open with nothing to do.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the latest callback when the
        // existing activity is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a send-auth response is routed to the auth action here; every other type, pay
        // responses included, is sent as a share result unless a subclass overrides this.
        broadcast(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH
                ? GlobalConstant.ACTION_WECHAT_AUTH : GlobalConstant.ACTION_WECHAT_SHARE, resp);
    }

    /**
     * 以 action 把回答的 bundle 广播给本应用, 并关闭本页
     */
    protected void broadcast(String action, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(action);
        // Limiting the broadcast to this package keeps the WeChat response from reaching other
        // apps.
        intent.setPackage(getPackageName());
        intent.putExtras(bundle);
        sendBroadcast(intent);
        finish();
    }
}
