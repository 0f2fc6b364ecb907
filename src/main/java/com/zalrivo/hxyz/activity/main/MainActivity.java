/*
 * Main screen: a web activity that loads the H5 mall page into the layout's web view and checks
 * the server for a newer version at startup. It exits only after two Back presses within two
 * seconds. The update check sends the app id and version code. When the server flags an update
 * with a non-empty URL, a dialog offers to open that URL. A forced update replaces the cancel
 * button with an exit button.
 */
package com.zalrivo.hxyz.activity.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalrivo.aframework.h5.CJWebActivity;
import com.zalrivo.aframework.util.Alert;
import com.zalrivo.aframework.util.StringUtils;
import com.zalrivo.aframework.yoni.YoniClient;
import com.zalrivo.aframework.yoni.bean.ServiceResult;
import com.zalrivo.hxyz.BuildConfig;
import com.zalrivo.hxyz.H5Pages;
import com.zalrivo.hxyz.R;
import com.zalrivo.hxyz.dao.MainDao;
import com.zalrivo.hxyz.model.main.CheckUpdateParams;
import com.zalrivo.hxyz.model.main.CheckUpdateResult;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 主页面
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends CJWebActivity
{
    Context mContext;
    MainDao mainDao = YoniClient.getInstance().create(MainDao.class);
    /**
     * Static, so the double-press state is shared by all instances. A timer resets it 2000 ms
     * after the first press.
     */
    static boolean isExit = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //布局延伸到状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //状态栏颜色透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getSupportActionBar().hide();
        x.view().inject(this);
        setTitle(BuildConfig.APP_NAME);
        initView();
        // 检查更新
        CheckUpdateParams params = new CheckUpdateParams();
        params.setAppId(BuildConfig.APP_ID);
        // For example, VERSION_CODE 3 is sent as the string "3".
        params.setAppVerCode(String.valueOf(BuildConfig.VERSION_CODE));
        new CheckUpdateTask().execute(params);
    }

    private void initView()
    {
        webView = findViewById(R.id.webView);
        // webView is the field inherited from CJWebActivity; H5Pages.MAIN is ROOT_PATH plus
        // /outh/mall.
        webView.load(BuildConfig.APP_NAME, H5Pages.MAIN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the key-down of Back is consumed here; every other key goes to the base class.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN)
        {
            // The first press sets the flag and shows a toast, and a second press before the timer
            // clears it finishes the activity. For example, presses at 0 ms and 1500 ms exit,
            // while presses at 0 ms and 2500 ms only show the toast twice.
            if(!isExit) {
                isExit = true;
                Alert.showToast(mContext, "再按一次退出程序");
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                        // Cancelling ends the timer thread after its single run.
                        timer.cancel();
                    }
                }, 2000);
            } else {
                finish();
            }
            // Returning true keeps the base class from also handling Back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class CheckUpdateTask extends AsyncTask<CheckUpdateParams, Void, ServiceResult<CheckUpdateResult>>
    {
        @Override
        protected ServiceResult<CheckUpdateResult> doInBackground(CheckUpdateParams... params) {
            return mainDao.checkUpdate(params[0]);
        }

        @Override
        protected void onPostExecute(ServiceResult<CheckUpdateResult> result) {
            // Non-success codes are ignored silently. A success with a null result shows a failure
            // toast, and a needUpdate other than 1 means no update.
            if (result.getCode() == ServiceResult.STATUS_SUCCEED) {
                CheckUpdateResult updateResult = result.getResult();
                if (updateResult != null) {
                    if (updateResult.getNeedUpdate() == 1) {
                        if (!StringUtils.isEmpty(updateResult.getUrl())) {
                            showUpdateTip(updateResult.getUrl(), updateResult.getDesc(), updateResult.getForce());
                        } else {
                            Alert.showToast(mContext, "更新地址为空");
                        }
                    }
                } else {
                    Alert.showToast(mContext, "检查更新失败");
                }
            }
        }

        private void showUpdateTip(final String url, String desc, Integer force)
        {
            DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    // The confirm button hands the URL to any app that handles ACTION_VIEW and
                    // leaves this activity running.
                    intent.setData(Uri.parse(url));
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                }
            };
            // A force of 0 gives an optional dialog with a cancel button; any other value gives a
            // dialog whose other button finishes the activity.
            if (force == 0) {
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                Alert.showDialog(mContext, "升级提醒", desc, "取消", cancelListener, "确定", confirmListener);
            }else{
                DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                };
                Alert.showDialog(mContext, "升级提醒", desc, "退出", exitListener, "确定", confirmListener);
            }
        }
    }
}
