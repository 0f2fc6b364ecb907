/*
 * Change-password screen that only runs the base AFActivity onCreate and sets no layout or
 * behaviour of its own.
 */
package com.zalrivo.hxyz.activity.main;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalrivo.aframework.ui.AFActivity;

/**
 * 修改密码
 */
public class ChangPwdActivity extends AFActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
