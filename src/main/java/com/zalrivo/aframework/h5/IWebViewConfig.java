package com.zalrivo.aframework.h5;

import com.zalrivo.aframework.h5.action.CJBaseAction;
import com.zalrivo.aframework.ui.AFActivity;

import java.util.List;
import java.util.Map;

/**
 * 网页容器配置, 由 CJWebView.setWebConfig 设置, 对所有 CJWebView 生效
 */
public interface IWebViewConfig {

    /**
     * 网页根地址, 相对地址以它为准
     */
    String getRootPath();

    /**
     * 路径到原生页面的路由
     */
    Map<String, Class<? extends AFActivity>> getRouters();

    /**
     * 附加的原生动作, 可为 null
     */
    List<Class<? extends CJBaseAction>> getComponents();
}
