package com.zalrivo.aframework.ui;

import androidx.fragment.app.Fragment;

/**
 * 页面片段基类
 */
public class AFFragment extends Fragment {
    protected String tag = getClass().getSimpleName();
}
