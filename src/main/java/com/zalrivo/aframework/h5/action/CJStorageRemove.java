/*
 * Handles the removeStorage action by deleting the entry stored under the message's "key" value,
 * then replying with code 0 and no data.
 */
package com.zalrivo.aframework.h5.action;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zalrivo.aframework.components.storage.StorageProvider;
import com.zalrivo.aframework.h5.IMessageCallback;
import com.zalrivo.aframework.h5.WebViewMessage;

@CJActionTarget(actionName = "removeStorage")
public class CJStorageRemove extends CJBaseAction {

    public CJStorageRemove(FragmentActivity context, IMessageCallback callback) {
        super(context, callback);
    }

    @Override
    public void request(WebViewMessage message) {

        //  获取键
        String key = (String) message.getData().get("key");

        //  remove
        StorageProvider.getInstance(context).remove(key);

        // The reply carries code 0 whether or not the key was present, since the result of remove
        // is not checked.
        callback.callbackWithId(message.getCallbackId(), 0, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
