/*
 * Pays for the order named by the launching intent's "orderId" and "channel" extras, with no user
 * input on this screen. RequestPayTask sends step 1 to payMallOrder to get payment parameters. If
 * the server's online flag is 0 it goes straight to step 2; otherwise it starts the Alipay SDK on
 * a worker thread or sends a WeChat PayReq. Both SDKs report back through mHandler as
 * PAY_STATUS_SUCCESS or PAY_STATUS_FAIL: Alipay from its thread, WeChat through the WechatReceiver
 * broadcast. A success runs ComplatePayTask (step 2), and the outcome is stored under "payStatus"
 * as "1" or "0" before the activity finishes.
 */
package com.zalrivo.hxyz.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.zalrivo.aframework.components.storage.StorageProvider;
import com.zalrivo.aframework.ui.AFActivity;
import com.zalrivo.aframework.util.Alert;
import com.zalrivo.aframework.util.Logger;
import com.zalrivo.aframework.yoni.YoniClient;
import com.zalrivo.aframework.yoni.bean.ServiceResult;
import com.zalrivo.hxyz.GlobalConstant;
import com.zalrivo.hxyz.dao.MainDao;
import com.zalrivo.hxyz.model.AlipayResult;
import com.zalrivo.hxyz.model.main.PayOrderIn;
import com.zalrivo.hxyz.model.main.PayOrderOut;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.xutils.x;

public class PayMallActivity extends AFActivity {
    /**
     * Service proxy for this activity; both AsyncTasks call payMallOrder on it from background
     * threads.
     */
    MainDao mainDao = YoniClient.getInstance().create(MainDao.class);

    Context mContext;
    String orderId;

    /**
     * Message codes that WechatReceiver and the Alipay runnable post to mHandler.
     */
    final int PAY_STATUS_SUCCESS=1;
    final int PAY_STATUS_FAIL=2;

    /**
     * Replaced in onCreate by the intent's "channel" extra and sent with both step 1 and step 2.
     */
    int payChannel= GlobalConstant.PAY_CHANNEL_NONE;

    WechatReceiver wechatReceiver;
    IWXAPI wxApi;
    /**
     * Message target for the SDK results. A success runs step 2, whose own callback records
     * "payStatus" and finishes. A failure records "0" and finishes here, so either result ends the
     * screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==PAY_STATUS_SUCCESS) new ComplatePayTask().execute();
            else {
                Alert.showToast(mContext, "支付失败");
                StorageProvider.getInstance(mContext).put("payStatus","0");
                finish();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        x.view().inject(this);

        // On Lollipop and later, the layout draws behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Registers a fixed app id at creation; the WeChat branch registers again later with the
        // app id the server returns.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wechatReceiver =new WechatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GlobalConstant.ACTION_WECHAT_PAY);
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // inside the app reach it. Older versions instead require the sender to hold
        // GlobalConstant.PERMISSION_BROADCAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wechatReceiver,intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wechatReceiver,intentFilter, GlobalConstant.PERMISSION_BROADCAST, null);
        }

        orderId=getIntent().getStringExtra("orderId");
        // Integer.valueOf throws NumberFormatException if the "channel" extra is missing or not
        // numeric, and onCreate then fails.
        payChannel =Integer.valueOf(getIntent().getStringExtra("channel"));

        // Step 1 starts as soon as the activity is created.
        new RequestPayTask().execute();
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver registration and the WeChat registration made in onCreate.
        unregisterReceiver(wechatReceiver);
        wxApi.unregisterApp();
        super.onDestroy();
    }

    /**
     * Rebuilds the WeChat PayResp from the broadcast extras. ERR_OK maps to success, and every
     * other errCode, such as a cancel, maps to failure. A broadcast with no extras is ignored, so
     * no message is posted.
     */
    class WechatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(GlobalConstant.ACTION_WECHAT_PAY.equals(intent.getAction())){
                Bundle bundle=intent.getExtras();
                if(bundle!=null){
                    PayResp response = new PayResp(bundle);
                    if (response.errCode == BaseResp.ErrCode.ERR_OK) {
                        Message msg = new Message();
                        msg.what = PAY_STATUS_SUCCESS;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = PAY_STATUS_FAIL;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Step 2 of the payment call, which tells the server the payment went through; the order id
     * and channel match step 1.
     */
    private class ComplatePayTask extends AsyncTask<Void, Void, ServiceResult<PayOrderOut>> {

        @Override
        protected ServiceResult<PayOrderOut> doInBackground (Void...voids){
            PayOrderIn in = new PayOrderIn();
            in.setStep(2);
            in.setOrderId(orderId);
            in.setChannel(payChannel);
            return mainDao.payMallOrder(in);
        }

        @Override
        protected void onPostExecute(ServiceResult<PayOrderOut> out) {
            // The outcome is written to storage before finish() so that it is already recorded
            // when the activity closes.
            if (out.getCode() == ServiceResult.STATUS_SUCCEED) {
                StorageProvider.getInstance(mContext).put("payStatus","1");
                finish();
            } else {
                Alert.showToast(mContext, out.getMessage());
                StorageProvider.getInstance(mContext).put("payStatus","0");
                finish();
            }
        }
    }

    /**
     * Step 1 of the payment call; its result decides whether a third-party SDK is needed.
     */
    private class RequestPayTask extends AsyncTask<Void, Void, ServiceResult<PayOrderOut>> {

        @Override
        protected ServiceResult<PayOrderOut> doInBackground(Void... voids) {
            PayOrderIn in = new PayOrderIn();
            in.setStep(1);
            in.setChannel(payChannel);
            in.setOrderId(orderId);
            return mainDao.payMallOrder(in);
        }

        @Override
        protected void onPostExecute(ServiceResult<PayOrderOut> out) {
            if (out.getCode() == ServiceResult.STATUS_SUCCEED) {
                PayOrderOut payOrderOut=out.getResult();
                // An online flag of 0 means no SDK step is needed, so step 2 follows at once.
                if (payOrderOut.getOnlineFlag()==0) {
                    new ComplatePayTask().execute();
                }else {
                    if (payOrderOut.getChannel() == GlobalConstant.PAY_CHANNEL_ALIPAY) {
                        try {
                            // payV2 runs on this thread, and its outcome reaches the main thread
                            // only as a message to mHandler.
                            Runnable payRunnable = () -> {
                                try {
                                    PayTask alipay = new PayTask(getActivity());
                                    Map<String, String> result = alipay.payV2(payOrderOut.getAliApp().getOrderInfo(), true);
                                    AlipayResult aliPayResult = new AlipayResult(result);
                                    Logger.d("handleMessage: resultInfo：" + aliPayResult.getResult());
                                    Logger.d("resultStatus=" + aliPayResult.getResultStatus());
                                    if (aliPayResult.isSuccess()) {
                                        Message msg = new Message();
                                        msg.what = PAY_STATUS_SUCCESS;
                                        msg.obj = result;
                                        getActivity().mHandler.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = PAY_STATUS_FAIL;
                                        msg.obj = aliPayResult.getMemo();
                                        getActivity().mHandler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    Message msg = new Message();
                                    msg.what = PAY_STATUS_FAIL;
                                    getActivity().mHandler.sendMessage(msg);

                                    Logger.e(getClass().getName(), e.getMessage(), e);
                                }
                            };

                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } catch (Exception e) {
                            Message msg = new Message();
                            msg.what = PAY_STATUS_FAIL;
                            mHandler.sendMessage(msg);

                            Logger.e(getClass().getName(), e.getMessage(), e);
                        }
                    } else if (payOrderOut.getChannel() == GlobalConstant.PAY_CHANNEL_WXAPP) {
                        // If WeChat is not installed, only a toast is shown; nothing is stored and
                        // no message is posted.
                        boolean isAppInstalled = wxApi.isWXAppInstalled();

                        if (!isAppInstalled) {
                            Alert.showToast(PayMallActivity.this.mContext, "未安装微信");
                        } else {
                            try {
                                PayReq req = new PayReq();
                                req.appId = payOrderOut.getWxApp().getAppId();
                                req.partnerId = payOrderOut.getWxApp().getPartnerId();
                                req.prepayId = payOrderOut.getWxApp().getPrepayId();
                                req.packageValue = payOrderOut.getWxApp().getPackageValue();
                                req.nonceStr = payOrderOut.getWxApp().getNonceStr();
                                req.timeStamp = payOrderOut.getWxApp().getTimeStamp();
                                req.sign = payOrderOut.getWxApp().getSign();

                                // Registers the app id the server sent so that it matches
                                // req.appId before the request goes out.
                                wxApi.registerApp(payOrderOut.getWxApp().getAppId());
                                // A false return means WeChat did not take the request, so failure
                                // is posted at once. On true, the result arrives later through
                                // WechatReceiver.
                                if (!wxApi.sendReq(req)) {
                                    Message msg = new Message();
                                    msg.what = PAY_STATUS_FAIL;
                                    mHandler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                Message msg = new Message();
                                msg.what = PAY_STATUS_FAIL;
                                mHandler.sendMessage(msg);

                                Logger.e(getClass().getName(), e.getMessage(), e);
                            }
                        }
                    }
                }
            } else {
                Alert.showToast(mContext, out.getMessage());
                StorageProvider.getInstance(mContext).put("payStatus","0");
                finish();
            }
        }
        /**
         * Gives the lambda the outer activity, used as the PayTask context and to reach mHandler.
         */
        private PayMallActivity getActivity(){
            return PayMallActivity.this;
        }

    }
}
