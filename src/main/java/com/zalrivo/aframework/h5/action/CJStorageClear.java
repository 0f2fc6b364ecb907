/*
 * Handles the clearStorage action by emptying the store StorageProvider gives for the host
 * activity, then replying with code 0 and no error or data.
 */
package com.zalrivo.aframework.h5.action;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zalrivo.aframework.components.storage.StorageProvider;
import com.zalrivo.aframework.h5.IMessageCallback;
import com.zalrivo.aframework.h5.WebViewMessage;

@CJActionTarget(actionName = "clearStorage")
public class CJStorageClear extends CJBaseAction {

    public CJStorageClear(FragmentActivity context, IMessageCallback callback) {
        super(context, callback);
    }

    @Override
    public void request(WebViewMessage message) {

        StorageProvider.getInstance(context).clear();

        // The reply is sent only after clear returns.
        callback.callbackWithId(message.getCallbackId(), 0, null, null);
    }

    /**
     * Nothing to do here: this action starts no activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
