package com.bridarex.quicktranslator.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

public class StatusBarUtil {

    /**
     * Makes the status bar black with the given alpha (0 to 255).
     */
    public static void setStatusBarAlpha(Activity activity, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        }
    }
}
