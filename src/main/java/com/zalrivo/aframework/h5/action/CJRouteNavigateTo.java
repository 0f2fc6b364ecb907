package com.zalrivo.aframework.h5.action;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zalrivo.aframework.h5.CJWebActivity;
import com.zalrivo.aframework.h5.CJWebView;
import com.zalrivo.aframework.h5.IMessageCallback;
import com.zalrivo.aframework.h5.WebViewMessage;

/**
 * 打开地址: 路由到的原生页面, 否则新的网页页面
 */
@CJActionTarget(actionName = "navigateTo")
public class CJRouteNavigateTo extends CJBaseAction {

    public CJRouteNavigateTo(FragmentActivity context, IMessageCallback callback) {
        super(context, callback);
    }

    @Override
    public void request(WebViewMessage message) {
        String url = message.getUrl() != null ? message.getUrl() : (String) message.getData().get("url");
        Intent intent = CJWebView.routeIntent(context, url);
        if (intent == null) {
            intent = new Intent(context, CJWebActivity.class);
            intent.putExtra("url", CJWebView.resolve(url));
            intent.putExtra("title", (String) message.getData().get("title"));
        }
        context.startActivity(intent);
        if (callback != null) {
            callback.callbackWithId(message.getCallbackId(), 0, null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
