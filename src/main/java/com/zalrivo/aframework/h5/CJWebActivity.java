package com.zalrivo.aframework.h5;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalrivo.aframework.ui.AFActivity;

/**
 * 网页页面: 以 "url" 启动时显示加载它的 CJWebView; 把页面结果交给等待结果的原生动作
 */
public class CJWebActivity extends AFActivity {
    protected CJWebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView = new CJWebView(this);
            setContentView(webView);
            webView.load(getIntent().getStringExtra("title"), url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
