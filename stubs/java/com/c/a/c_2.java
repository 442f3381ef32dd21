/*
 * Stand-in for the statistics SDK's analytics entry point, under the shortened name that
 * UmengTracker calls: statistics is an outside service that can't run here. It only logs each
 * page and event, with its parameters, under the tag "Stats".
 */
package com.c.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class c_2 {

    public enum a_2 {
        E_UM_NORMAL
    }

    static final String TAG = "Stats";

    public static void a(Context context, a_2 scenario) {
        Log.i(TAG, "scenario " + scenario);
    }

    public static void a(boolean enabled) {
        Log.i(TAG, "capture errors " + enabled);
    }

    public static void b(Activity activity) {
        Log.i(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void a(Activity activity) {
        Log.i(TAG, "pause " + activity.getClass().getSimpleName());
    }

    public static void a(String page) {
        Log.i(TAG, "page start " + page);
    }

    public static void b(String page) {
        Log.i(TAG, "page end " + page);
    }

    public static void a(Context context, String eventName, Map<String, String> params) {
        Log.i(TAG, "event " + eventName + " " + params);
    }

    public static void a(Context context, String eventName) {
        Log.i(TAG, "event " + eventName);
    }
}
