package com.zalrivo.hxyz.activity.main;

import com.zalrivo.aframework.ui.AFActivity;

/**
 * 引导页
 */
public class GuideActivity extends AFActivity {
}
