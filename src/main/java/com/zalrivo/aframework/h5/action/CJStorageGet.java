/*
 * Handles the getStorage action by looking up the string stored under the message's "key" entry
 * and replying with it in a map under "data".
 */
package com.zalrivo.aframework.h5.action;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zalrivo.aframework.components.storage.StorageProvider;
import com.zalrivo.aframework.h5.IMessageCallback;
import com.zalrivo.aframework.h5.WebViewMessage;

import java.util.HashMap;
import java.util.Map;

@CJActionTarget(actionName = "getStorage")
public class CJStorageGet extends CJBaseAction {

    public CJStorageGet(FragmentActivity context, IMessageCallback callback) {
        super(context, callback);
    }

    @Override
    public void request(WebViewMessage message) {

        // A missing "key" entry gives a null key; a non-string value throws ClassCastException
        // here.
        String key = (String) message.getData().get("key");

        Map<String, Object> data = new HashMap<String, Object>();

        // Checking exist first means an absent key replies with "data" explicitly set to null
        // instead of whatever getString returns.
        if (StorageProvider.getInstance(context).exist(key)) {

            data.put("data", StorageProvider.getInstance(context).getString(key));
        } else {
            data.put("data", null);
        }

        // Code 0 is sent whether or not the key existed.
        callback.callbackWithId(message.getCallbackId(), 0, null, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
