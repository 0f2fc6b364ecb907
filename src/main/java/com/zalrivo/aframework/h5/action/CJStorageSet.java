/*
 * Handles the setStorage action by storing the message's "data" string under its "key" string,
 * then replying with code 0 and no data.
 */
package com.zalrivo.aframework.h5.action;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zalrivo.aframework.components.storage.StorageProvider;
import com.zalrivo.aframework.h5.IMessageCallback;
import com.zalrivo.aframework.h5.WebViewMessage;

/**
 * Both values are cast to String, so a number or object sent from the page throws
 * ClassCastException before anything is stored.
 */
@CJActionTarget(actionName = "setStorage")
public class CJStorageSet extends CJBaseAction {

    public CJStorageSet(FragmentActivity context, IMessageCallback callback) {
        super(context, callback);
    }

    @Override
    public void request(WebViewMessage message) {

        //  获取键
        String key = (String) message.getData().get("key");

        //  获取值
        String data = (String) message.getData().get("data");

        //  存储数据
        StorageProvider.getInstance(context).put(key, data);

        // The reply follows put, so the page hears back only after the write call returns.
        callback.callbackWithId(message.getCallbackId(), 0, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
