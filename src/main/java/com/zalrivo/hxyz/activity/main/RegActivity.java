/*
 * Declares an activity with no behavior of its own beyond AFActivity.
 */
package com.zalrivo.hxyz.activity.main;

import com.zalrivo.aframework.ui.AFActivity;

public class RegActivity extends AFActivity {
}
