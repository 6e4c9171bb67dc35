/*
 * Recolors a window's status bar using the color resource statusBarColor, resolved through the
 * given context's resources.
 */
package com.ixrelix.paladin.android.activity;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.ixrelix.paladin.R;

public class StatusBarColor {
    public void setStatusBarColor(Window window,Context activity) {
        // The status bar color only shows when the bar isn't translucent and the window draws
        // system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.statusBarColor));
    }
}
