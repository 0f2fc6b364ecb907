/*
 * Binds the user's WeChat account. A button click sends a SendAuth request through the WeChat SDK,
 * and the result comes back as an app-internal ACTION_WECHAT_AUTH broadcast. A background task
 * sends a successful auth code to the server and closes the screen on success. The receiver is
 * registered in onCreate and unregistered in onDestroy, and the button stays disabled from the
 * request until the broadcast arrives.
 */
package com.zalrivo.hxyz.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalrivo.aframework.ui.AFActivity;
import com.zalrivo.aframework.util.Alert;
import com.zalrivo.aframework.yoni.YoniClient;
import com.zalrivo.aframework.yoni.bean.ServiceResult;
import com.zalrivo.hxyz.BuildConfig;
import com.zalrivo.hxyz.GlobalConstant;
import com.zalrivo.hxyz.R;
import com.zalrivo.hxyz.dao.MainDao;
import com.zalrivo.hxyz.model.BindWechatIn;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.jetbrains.annotations.Nullable;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 绑定微信
 */
@ContentView(R.layout.activity_bind_wechat)
public class BindWechatActivity extends AFActivity
{
    private Context mContext;
    private IWXAPI api;
    private WxBindReceiver mWxBindReceiver;
    /**
     * Created per instance from the YoniClient singleton that MyApplication configured.
     */
    MainDao mainDao = YoniClient.getInstance().create(MainDao.class);

    @ViewInject(R.id.bt_bind_wechat)            Button btnBindWechat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        x.view().inject(this);
        setTitle("绑定微信");

        // The API must be registered with the app id before any sendReq call.
        api = WXAPIFactory.createWXAPI(this, BuildConfig.WX_APP_ID, true);
        api.registerApp(BuildConfig.WX_APP_ID);
        mWxBindReceiver = new WxBindReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(GlobalConstant.ACTION_WECHAT_AUTH);
        // On Android 13 and up the receiver is marked not exported; on older versions only senders
        // holding PERMISSION_BROADCAST can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mWxBindReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mWxBindReceiver, filter, GlobalConstant.PERMISSION_BROADCAST, null);
        }

        btnBindWechat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (api.isWXAppInstalled()) {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "chengshi_wechat_login";
                    api.sendReq(req);
                    // Disabled to block repeat requests. The receiver re-enables it when any auth
                    // broadcast arrives, even one without extras.
                    view.setEnabled(false);
                } else {
                    Alert.showToast(mContext, "未安装微信");
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the receiver would leak.
        unregisterReceiver(mWxBindReceiver);
    }

    /**
     * 微信回调广播
     */
    class WxBindReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (GlobalConstant.ACTION_WECHAT_AUTH.equals(intent.getAction())) {
                btnBindWechat.setEnabled(true);
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // The response is rebuilt from the broadcast extras. Only ERR_OK goes on, and
                    // its code is passed to the bind task.
                    SendAuth.Resp resp = new SendAuth.Resp(bundle);
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        // A new task is created per response because an AsyncTask instance can run
                        // only once.
                        new BindWechatTask().execute(resp.code);
                    } else {
                        Alert.showToast(mContext, "微信绑定失败");
                    }
                }
            }
        }
    }

    private class BindWechatTask extends AsyncTask<String, Void, ServiceResult<Object>>
    {
        @Override
        protected ServiceResult<Object> doInBackground(String... code) {
            BindWechatIn bindIn = new BindWechatIn();
            bindIn.setCode(code[0]);
            return mainDao.bindWechat(bindIn);
        }
        @Override
        protected void onPostExecute(ServiceResult<Object> result) {
            // On STATUS_SUCCEED the screen closes; other codes leave it open so the user can press
            // the button again.
            if (result.getCode() == ServiceResult.STATUS_SUCCEED) {
                Alert.showToast(mContext, "绑定成功");
                finish();
            } else {
                Alert.showToast(mContext, "更新用户信息失败");
            }
        }
    }
}
