package com.zalrivo.hxyz.activity.main;

import com.zalrivo.aframework.ui.AFActivity;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends AFActivity {
}
