/*
 * Base activity that registers itself with ActivityUtils for its lifetime, parses a JSON "_data"
 * intent extra into a string map, and sets up an action bar home button that acts as back. It can
 * pin font scale to 1 when the application is not scalable, and opens web pages through the
 * CJRouteNavigateTo action.
 */
package com.zalrivo.aframework.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.zalrivo.aframework.AFApplication;
import com.zalrivo.aframework.h5.WebPage;
import com.zalrivo.aframework.h5.WebViewMessage;
import com.zalrivo.aframework.h5.action.CJRouteNavigateTo;
import com.zalrivo.aframework.util.ActivityUtils;

import java.util.Map;

public class AFActivity extends AppCompatActivity {

    protected AFActivity context;
    protected String tag;

    public AFActivity() {
        // getClass gives the runtime subclass, so each subclass gets its own simple name as tag.
        tag = this.getClass().getSimpleName();

    }

    protected Map<String, String> _params;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // Paired with the remove in onDestroy.
        ActivityUtils.add(this);

        // An absent or empty extra leaves _params null; the unchecked cast does not check that
        // values are strings.
        String data = getIntent().getStringExtra("_data");
        if (data != null && data.length() > 0)
            _params = (Map<String, String>) (Map) JSON.parseObject(data);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Clears the title shown by default.
        setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After going back, the item is still handed to the superclass.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityUtils.remove(this);
    }

    @Override
    public Resources getResources() {

        Resources res = super.getResources();
        // When not scalable, the font scale is reset to 1.0 on every call, so the system font size
        // setting does not enlarge text.
        if (AFApplication.getInstance().isScalable() == false) {

            if (res != null) {
                Configuration config = res.getConfiguration();
                config.fontScale = 1.0f;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
        return res;
    }

    public void startWebActivity(String title, String url) {
        WebViewMessage message = new WebViewMessage(url, WebPage.WebViewStyle.NORMAL);
        message.getData().put("title", title);
        // No callback is given, so the navigation action's request runs without a way to reply.
        CJRouteNavigateTo action = new CJRouteNavigateTo(context, null);
        action.request(message);
    }

    public void startWebActivity(String url) {
        // Passes a null title.
        startWebActivity(null, url);
    }
}
