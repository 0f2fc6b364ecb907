package com.zalrivo.hxyz.activity.main;

import com.zalrivo.aframework.ui.AFActivity;

/**
 * 登录
 */
public class LoginActivity extends AFActivity {
}
