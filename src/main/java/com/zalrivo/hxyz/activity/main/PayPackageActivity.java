/*
 * Screen for buying a package, with two stages. On creation RequestOrderTask loads the order's
 * name, price and allowed channels, shows the option row for each channel, and preselects the
 * first one it recognizes. Taps on the rows change payChannel, and the pay button starts the same
 * two-step payPackageOrder protocol. In step 1 an online flag of 0 goes straight to step 2;
 * otherwise Alipay on a worker thread or WeChat through its SDK reports to mHandler. A success
 * leads to step 2, which opens the success web page and finishes. Most failures show a toast and
 * re-enable the pay button so the user can try again. A failed order load or step 1 closes the
 * screen.
 */
package com.zalrivo.hxyz.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.zalrivo.aframework.ui.AFActivity;
import com.zalrivo.aframework.util.Alert;
import com.zalrivo.aframework.util.Logger;
import com.zalrivo.aframework.yoni.YoniClient;
import com.zalrivo.aframework.yoni.bean.ServiceResult;
import com.zalrivo.hxyz.GlobalConstant;
import com.zalrivo.hxyz.H5Pages;
import com.zalrivo.hxyz.R;
import com.zalrivo.hxyz.dao.MainDao;
import com.zalrivo.hxyz.model.AlipayResult;
import com.zalrivo.hxyz.model.main.GetOrderInfoIn;
import com.zalrivo.hxyz.model.main.GetOrderInfoOut;
import com.zalrivo.hxyz.model.main.PayChannelInfo;
import com.zalrivo.hxyz.model.main.PayOrderIn;
import com.zalrivo.hxyz.model.main.PayOrderOut;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_pay)
public class PayPackageActivity extends AFActivity {
    MainDao mainDao = YoniClient.getInstance().create(MainDao.class);

    Context mContext;
    String orderId;

    @ViewInject(R.id.tvOrderTitle)
    TextView tvOrderTitle;

    @ViewInject(R.id.tvPayAmount)
    TextView tvPayAmount;

    @ViewInject(R.id.layPayZhifubao)
    ViewGroup llPayZhifubao;

    @ViewInject(R.id.layPayWeixin)
    ViewGroup llPayWeixin;

    @ViewInject(R.id.layPayWallet)
    ViewGroup llPayWallet;

    @ViewInject(R.id.imgPayZhifubao)
    ImageView imgPayZhifubao;

    @ViewInject(R.id.imgPayWeixin)
    ImageView imgPayWeixin;

    @ViewInject(R.id.imgPayWallet)
    ImageView imgPayWallet;

    @ViewInject(R.id.tvPayWalletBalance)
    TextView tvPayWalletBalance;

    @ViewInject(R.id.btnPay)
    Button btnPay;

    final int PAY_STATUS_SUCCESS=1;
    final int PAY_STATUS_FAIL=2;

    /**
     * Starts as NONE; it is set by the first recognized channel in the order info or by a row tap,
     * and it is sent with step 1 and step 2.
     */
    int payChannel= GlobalConstant.PAY_CHANNEL_NONE;
    WechatReceiver wechatReceiver;
    IWXAPI wxApi;

    /**
     * Re-enables the pay button for every result. A failure only shows a toast and leaves the
     * screen open for another try. A success runs step 2 while the button is already enabled
     * again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==PAY_STATUS_SUCCESS) new ComplatePayTask().execute();
            else Alert.showToast(mContext, "支付失败");
            btnPay.setEnabled(true);
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        x.view().inject(this);

        setTitle("购买套餐");
        // initView must hide every row before initData starts RequestOrderTask, which reveals only
        // the rows for the server's channels.
        initView();
        initData();
    }

    /**
     * Hides all three option rows and their check marks; rows become visible only for channels the
     * order info lists. Also sets up WeChat and the result receiver. On API 33 and later the
     * receiver is not exported; older versions require the sender to hold
     * GlobalConstant.PERMISSION_BROADCAST.
     */
    private void initView(){
        llPayZhifubao.setVisibility(View.GONE);
        llPayWeixin.setVisibility(View.GONE);
        llPayWallet.setVisibility(View.GONE);
        imgPayZhifubao.setVisibility(View.GONE);
        imgPayWeixin.setVisibility(View.GONE);
        imgPayWallet.setVisibility(View.GONE);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wechatReceiver =new WechatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GlobalConstant.ACTION_WECHAT_PAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wechatReceiver,intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wechatReceiver,intentFilter, GlobalConstant.PERMISSION_BROADCAST, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver registration and the WeChat registration made in initView.
        unregisterReceiver(wechatReceiver);
        wxApi.unregisterApp();
        super.onDestroy();
    }

    private void initData(){
        orderId= getIntent().getStringExtra("orderId");

        new RequestOrderTask().execute();
    }

    /**
     * The three check marks act as a radio group: each tap shows one mark, hides the other two and
     * sets payChannel.
     */
    @Event(value = R.id.layPayZhifubao)
    private void onAlipayClick(View view){
        imgPayZhifubao.setVisibility(View.VISIBLE);
        imgPayWeixin.setVisibility(View.GONE);
        imgPayWallet.setVisibility(View.GONE);
        payChannel=GlobalConstant.PAY_CHANNEL_ALIPAY;
    }


    @Event(value = R.id.layPayWeixin)
    private void onWeixinPayClick(View view){
        imgPayZhifubao.setVisibility(View.GONE);
        imgPayWeixin.setVisibility(View.VISIBLE);
        imgPayWallet.setVisibility(View.GONE);

        payChannel=GlobalConstant.PAY_CHANNEL_WXAPP;
    }

    @Event(value = R.id.layPayWallet)
    private void onWalletClick(View view){
        imgPayZhifubao.setVisibility(View.GONE);
        imgPayWeixin.setVisibility(View.GONE);
        imgPayWallet.setVisibility(View.VISIBLE);

        payChannel=GlobalConstant.PAY_CHANNEL_WALLET;
    }

    /**
     * Disabling the button blocks a second submission while a payment is in progress. It is turned
     * back on by mHandler, by a failed step 2, or when WeChat is missing.
     */
    @Event(value = R.id.btnPay)
    private void onPayButtonClick(View view){
        btnPay.setEnabled(false);
        new RequestPayTask().execute();
    }

    /**
     * Turns the WeChat PayResp carried in the broadcast extras into a handler message. ERR_OK
     * means success and any other errCode means failure; a broadcast without extras posts nothing.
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
     * Loads the order details. Unlike the payment tasks, it does not send a channel.
     */
    private class RequestOrderTask extends AsyncTask<Void, Void, ServiceResult<GetOrderInfoOut>> {

        @Override
        protected ServiceResult<GetOrderInfoOut> doInBackground(Void... voids) {
            GetOrderInfoIn in = new GetOrderInfoIn();
            in.setOrderId(orderId);
            return mainDao.getOrderInfo(in);
        }

        @Override
        protected void onPostExecute(ServiceResult<GetOrderInfoOut> out) {
            if (out.getCode() == ServiceResult.STATUS_SUCCEED) {
                GetOrderInfoOut getOrderInfoOut=out.getResult();
                tvOrderTitle.setText(getOrderInfoOut.getName());
                // The price's toString() is shown after a yuan sign.
                tvPayAmount.setText("￥"+getOrderInfoOut.getPrice().toString());

                // Every recognized channel shows its row, but only the first one sets payChannel
                // and its check mark, because later entries find payChannel no longer NONE. For
                // example, a list of WXAPP then ALIPAY shows both rows with WeChat preselected.
                // Channels with other values are skipped.
                if(getOrderInfoOut.getPayChannel()!=null){
                    for (PayChannelInfo payChannelInfo : getOrderInfoOut.getPayChannel()) {
                        if(payChannelInfo.getChannel().equals(GlobalConstant.PAY_CHANNEL_ALIPAY)){
                            if(payChannel==GlobalConstant.PAY_CHANNEL_NONE){
                                imgPayZhifubao.setVisibility(View.VISIBLE);
                                payChannel=GlobalConstant.PAY_CHANNEL_ALIPAY;
                            }
                            llPayZhifubao.setVisibility(View.VISIBLE);
                        }
                        else if(payChannelInfo.getChannel().equals(GlobalConstant.PAY_CHANNEL_WXAPP)){
                            if(payChannel==GlobalConstant.PAY_CHANNEL_NONE){
                                imgPayWeixin.setVisibility(View.VISIBLE);
                                payChannel=GlobalConstant.PAY_CHANNEL_WXAPP;
                            }
                            llPayWeixin.setVisibility(View.VISIBLE);
                        }
                        else if(payChannelInfo.getChannel().equals(GlobalConstant.PAY_CHANNEL_WALLET)){
                            if(payChannel==GlobalConstant.PAY_CHANNEL_NONE){
                                imgPayWallet.setVisibility(View.VISIBLE);
                                payChannel=GlobalConstant.PAY_CHANNEL_WALLET;
                            }
                            llPayWallet.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // If the order cannot be loaded, the screen closes with the server's message.
                Alert.showToast(mContext, out.getMessage());
                finish();
            }
        }
    }

    /**
     * Step 2, which confirms the payment with the server. On success it replaces this screen with
     * the PAY_SUCCESS web page; on failure it shows the message and allows a retry.
     */
    private class ComplatePayTask extends AsyncTask<Void, Void, ServiceResult<PayOrderOut>> {

        @Override
        protected ServiceResult<PayOrderOut> doInBackground (Void...voids){
            PayOrderIn in = new PayOrderIn();
            in.setStep(2);
            in.setOrderId(orderId);
            in.setChannel(payChannel);
            return mainDao.payPackageOrder(in);
        }

        @Override
        protected void onPostExecute(ServiceResult<PayOrderOut> out) {
            if (out.getCode() == ServiceResult.STATUS_SUCCEED) {
                startWebActivity("支付成功", H5Pages.PAY_SUCCESS);
                finish();
            } else {
                Alert.showToast(mContext, out.getMessage());
                btnPay.setEnabled(true);
            }
        }
    }


    /**
     * Step 1, which sends the selected channel and gets back either an online flag of 0 or the
     * Alipay or WeChat parameters.
     */
    private class RequestPayTask extends AsyncTask<Void, Void, ServiceResult<PayOrderOut>> {

        @Override
        protected ServiceResult<PayOrderOut> doInBackground(Void... voids) {
            PayOrderIn in = new PayOrderIn();
            in.setStep(1);
            in.setChannel(payChannel);
            in.setOrderId(orderId);
            return mainDao.payPackageOrder(in);
        }

        @Override
        protected void onPostExecute(ServiceResult<PayOrderOut> out) {
            if (out.getCode() == ServiceResult.STATUS_SUCCEED) {
                PayOrderOut payOrderOut=out.getResult();
                // An online flag of 0 means no third-party step is needed, so confirmation follows
                // at once.
                if (payOrderOut.getOnlineFlag()==0) {
                    new ComplatePayTask().execute();
                }else {
                    if (payOrderOut.getChannel() == GlobalConstant.PAY_CHANNEL_ALIPAY) {
                        try {
                            // payV2 runs on the worker thread. Its outcome returns to the main
                            // thread only as a message to mHandler, which also re-enables the
                            // button.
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
                        boolean isAppInstalled = wxApi.isWXAppInstalled();

                        // No message will arrive in this case, so the button is re-enabled here
                        // directly.
                        if (!isAppInstalled) {
                            Alert.showToast(PayPackageActivity.this.mContext, "未安装微信");
                            btnPay.setEnabled(true);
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

                                // Registers the app id the server sent before sending a request
                                // that carries that same appId.
                                wxApi.registerApp(payOrderOut.getWxApp().getAppId());
                                // A false return means WeChat did not take the request, so failure
                                // is posted at once. Otherwise the result comes later through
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
                // A step 1 failure closes the screen, while a step 2 failure keeps it open.
                Alert.showToast(mContext, out.getMessage());
                finish();
            }
        }

        /**
         * Gives the lambda the outer activity, used as the PayTask context and to reach mHandler.
         */
        private PayPackageActivity getActivity(){
            return PayPackageActivity.this;
        }
    }
}
