/*
 * Supplies the H5 web view settings: the root URL from BuildConfig.ROOT_PATH and a table that maps
 * H5 page paths to native activities. Every other hook returns null or false, leaving those
 * options unset.
 */
package com.zalrivo.hxyz;

import com.zalrivo.aframework.h5.IWebViewConfig;
import com.zalrivo.aframework.h5.action.CJBaseAction;
import com.zalrivo.aframework.ui.AFActivity;
import com.zalrivo.hxyz.activity.main.BindWechatActivity;
import com.zalrivo.hxyz.activity.main.MainActivity;
import com.zalrivo.hxyz.activity.main.PayMallActivity;
import com.zalrivo.hxyz.activity.main.PayPackageActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWebViewConfig implements IWebViewConfig
{
    public Map<String, Object> getExtra()
    {
        return null;
    }

    public String getRootPath()
    {
        return BuildConfig.ROOT_PATH;
    }

    /**
     * 配置重定向的路由
     * @return
     */
    public Map<String, Class<? extends AFActivity>> getRouters()
    {
        // A new map is built on each call. Its keys are relative paths from H5Pages, so
        // PAY_MALL_ORDER carries its own /hxyz prefix while the others do not.
        Map<String, Class<? extends AFActivity>> routers = new HashMap<>();
        routers.put(H5Pages.TEST, MainActivity.class);
        routers.put(H5Pages.PAY_PACKAGE_ORDER, PayPackageActivity.class);
        routers.put(H5Pages.PAY_MALL_ORDER, PayMallActivity.class);
        routers.put(H5Pages.UPDATE, BindWechatActivity.class);
        return routers;
    }

    /**
     * 加载对应原生控件(可选实现)
     * @return
     */
    public List<Class<? extends CJBaseAction>> getComponents()
    {
        return null;
    }

    /**
     * Returns false, so the web view's debug mode stays off whatever BuildConfig says.
     */
    public boolean debug()
    {
        return false;
    }

    public String getErrPageBug()
    {
        return null;
    }

    public String getErrPageNet()
    {
        return null;
    }

    public Map<String, Integer> getResourceMap()
    {
        return null;
    }
}
