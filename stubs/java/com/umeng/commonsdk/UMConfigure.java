/*
 * Stand-in for the statistics SDK's set-up calls, which UmengTracker calls. The served SDK fails
 * bytecode verification under Robolectric and reports to its own servers, so it can't run here.
 * This only logs the set-up.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("Stats", "init " + appKey + " " + channel);
    }

    public static void setLogEnabled(boolean logEnabled) {
        Log.i("Stats", "log " + logEnabled);
    }

    public static void setEncryptEnabled(boolean encryptEnabled) {
        Log.i("Stats", "encrypt " + encryptEnabled);
    }
}
