/*
 * Stand-in for the statistics SDK's set-up calls, under the shortened name that UmengTracker
 * calls: statistics is an outside service that can't run here. It only logs the set-up.
 */
package com.c.b;

import android.content.Context;
import android.util.Log;

public class a_2 {

    public static void a(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("Stats", "init " + appKey + " " + channel);
    }

    public static void a(boolean logEnabled) {
        Log.i("Stats", "log " + logEnabled);
    }

    public static void b(boolean encryptEnabled) {
        Log.i("Stats", "encrypt " + encryptEnabled);
    }
}
