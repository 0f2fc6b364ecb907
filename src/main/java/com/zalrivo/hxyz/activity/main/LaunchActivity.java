/*
 * Splash screen: it goes full screen with a transparent status bar, hides the action bar, and
 * calls the server's init service in the background. A successful result opens MainActivity and
 * closes the splash. Any other code shows an error dialog whose only button closes the screen.
 */
package com.zalrivo.hxyz.activity.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.zalrivo.aframework.ui.AFActivity;
import com.zalrivo.aframework.util.Alert;
import com.zalrivo.aframework.yoni.YoniClient;
import com.zalrivo.aframework.yoni.bean.ServiceResult;
import com.zalrivo.hxyz.R;
import com.zalrivo.hxyz.dao.MainDao;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 启动页
 */
@ContentView(R.layout.activity_launch)
public class LaunchActivity extends AFActivity
{
    Context mContext;
    /**
     * The field initialiser runs before onCreate, so it relies on MyApplication having already
     * registered and configured the client.
     */
    MainDao mainDao = YoniClient.getInstance().create(MainDao.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        x.view().inject(this);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //布局延伸到状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //状态栏颜色透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            //全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getSupportActionBar().hide();
        // The network call must stay off the main thread, so it runs in doInBackground, and only
        // the result handling touches the UI.
        new InitTask().execute();
    }

    private class InitTask extends AsyncTask<Void, Void, ServiceResult<Object>>
    {
        @Override
        protected ServiceResult<Object> doInBackground(Void... nothing) {
            return mainDao.init();
        }

        @Override
        protected void onPostExecute(ServiceResult<Object> result)
        {
            if (result.getCode() == ServiceResult.STATUS_SUCCEED) {
                Intent intent = new Intent(LaunchActivity.this.context, MainActivity.class);
                startActivity(intent);
                // finish removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            } else {
                Alert.showDialog(mContext, "错误", "网络连接失败!", "退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // No retry is offered; closing the dialog just finishes the splash.
                        finish();
                    }
                });
            }
        }
    }
}
