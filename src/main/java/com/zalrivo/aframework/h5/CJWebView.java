package com.zalrivo.aframework.h5;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalrivo.aframework.h5.action.CJActionTarget;
import com.zalrivo.aframework.h5.action.CJBaseAction;
import com.zalrivo.aframework.h5.action.CJRouteNavigateTo;
import com.zalrivo.aframework.h5.action.CJStorageClear;
import com.zalrivo.aframework.h5.action.CJStorageGet;
import com.zalrivo.aframework.h5.action.CJStorageRemove;
import com.zalrivo.aframework.h5.action.CJStorageSet;
import com.zalrivo.aframework.h5.action.CJUpload;
import com.zalrivo.aframework.ui.AFActivity;
import com.zalrivo.aframework.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页容器. 网页调用 window.CJBridge.postMessage(JSON.stringify({action, callbackId, data})),
 * 由 @CJActionTarget 同名的原生动作处理; 回复经 window.cjCallback(callbackId, {code, message, data}) 到达网页.
 * 路径在路由表中的地址打开对应原生页面, 其余地址在本容器中加载.
 */
public class CJWebView extends WebView implements IMessageCallback {
    public static final String BRIDGE_NAME = "CJBridge";
    public static final String CALLBACK_FUNCTION = "cjCallback";

    private static IWebViewConfig config;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, CJBaseAction> actions = new LinkedHashMap<>();

    public CJWebView(Context context) {
        super(context);
        init();
    }

    public CJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public static void setWebConfig(IWebViewConfig webConfig) {
        config = webConfig;
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = routeIntent(getContext(), url);
                if (intent == null) {
                    return false;
                }
                getContext().startActivity(intent);
                return true;
            }
        });
    }

    public void load(String title, String url) {
        Activity activity = activity();
        if (title != null && activity != null) {
            activity.setTitle(title);
        }
        loadUrl(resolve(url));
    }

    /**
     * 相对地址以根地址补全
     */
    public static String resolve(String url) {
        if (url == null || url.contains("://") || config == null) {
            return url;
        }
        return config.getRootPath() + (url.startsWith("/") ? "" : "/") + url;
    }

    /**
     * 路径(或根地址之后的路径)在路由表中时, 返回打开该原生页面的 Intent, 地址的参数作为 String 附加数据和 "_data" JSON;
     * 否则返回 null
     */
    public static Intent routeIntent(Context context, String url) {
        Map<String, Class<? extends AFActivity>> routers = config == null ? null : config.getRouters();
        if (url == null || routers == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        Class<? extends AFActivity> target = routers.get(path);
        String rootPath = Uri.parse(config.getRootPath()).getPath();
        if (target == null && rootPath != null && path.startsWith(rootPath)) {
            target = routers.get(path.substring(rootPath.length()));
        }
        if (target == null) {
            return null;
        }
        Intent intent = new Intent(context, target);
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            params.put(name, value);
            intent.putExtra(name, value);
        }
        intent.putExtra("_data", JSON.toJSONString(params));
        return intent;
    }

    private FragmentActivity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof FragmentActivity ? (FragmentActivity) context : null;
    }

    private void dispatch(WebViewMessage message) {
        List<Class<? extends CJBaseAction>> classes = new ArrayList<>();
        classes.add(CJStorageSet.class);
        classes.add(CJStorageGet.class);
        classes.add(CJStorageRemove.class);
        classes.add(CJStorageClear.class);
        classes.add(CJUpload.class);
        classes.add(CJRouteNavigateTo.class);
        if (config != null && config.getComponents() != null) {
            classes.addAll(config.getComponents());
        }
        for (Class<? extends CJBaseAction> actionClass : classes) {
            String name = actionClass.getAnnotation(CJActionTarget.class).actionName();
            if (!name.equals(message.getAction())) {
                continue;
            }
            try {
                CJBaseAction action = actions.get(name);
                if (action == null) {
                    action = actionClass.getConstructor(FragmentActivity.class, IMessageCallback.class)
                            .newInstance(activity(), this);
                    actions.put(name, action);
                }
                action.request(message);
            } catch (Exception e) {
                Logger.e(CJWebView.class, "原生动作失败: " + name, e);
                callbackWithId(message.getCallbackId(), -1, String.valueOf(e.getMessage()), null);
            }
            return;
        }
        callbackWithId(message.getCallbackId(), -1, "未知的动作: " + message.getAction(), null);
    }

    /**
     * 交给已创建的原生动作(等待页面结果的动作处理它)
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (CJBaseAction action : actions.values()) {
            action.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void callbackWithId(String callbackId, int code, String message, Map<String, Object> data) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        final String script = "window." + CALLBACK_FUNCTION + " && window." + CALLBACK_FUNCTION + "("
                + JSON.toJSONString(callbackId) + "," + JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue) + ")";
        handler.post(() -> evaluateJavascript(script, null));
    }

    private class Bridge {
        @JavascriptInterface
        public void postMessage(String json) {
            JSONObject object = JSON.parseObject(json);
            final WebViewMessage message = new WebViewMessage(object.getString("url"), WebPage.WebViewStyle.NORMAL);
            message.setAction(object.getString("action"));
            message.setCallbackId(object.getString("callbackId"));
            message.setData(object.getJSONObject("data"));
            handler.post(() -> dispatch(message));
        }
    }
}
