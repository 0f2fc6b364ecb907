/*
 * Defines the contract for actions a web page invokes by name. Each subclass keeps the host
 * activity and reply callback, answers a WebViewMessage in request, and receives activity results
 * forwarded to onActivityResult.
 */
package com.zalrivo.aframework.h5.action;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zalrivo.aframework.h5.IMessageCallback;
import com.zalrivo.aframework.h5.WebViewMessage;

@CJActionTarget(actionName = "")
public abstract class CJBaseAction {

    public CJBaseAction(FragmentActivity context, IMessageCallback callback){
        this.context = context;
        this.callback = callback;
    }

    protected FragmentActivity context;
    protected IMessageCallback callback;

    public abstract void request(WebViewMessage message);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
