/*
 * Adds nothing to AFFragment; every behaviour comes from the parent class.
 */
package com.zalrivo.hxyz.activity.main.fragment;

import com.zalrivo.aframework.ui.AFFragment;

public class Tab2Fragment extends AFFragment {
}
