/*
 * Stand-in for the statistics SDK's analytics entry point, which UmengTracker calls. The served SDK
 * fails bytecode verification under Robolectric and reports to its own servers, so it can't run
 * here. This only logs each page and event, with its parameters, under the tag "Stats".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    static final String TAG = "Stats";

    public static void setScenarioType(Context context, EScenarioType scenario) {
        Log.i(TAG, "scenario " + scenario);
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        Log.i(TAG, "capture errors " + enabled);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.i(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "page end " + page);
    }

    public static void onEvent(Context context, String eventName, Map<String, String> params) {
        Log.i(TAG, "event " + eventName + " " + params);
    }

    public static void onEvent(Context context, String eventName) {
        Log.i(TAG, "event " + eventName);
    }
}
