/*
 * Wraps the Umeng analytics SDK. init configures the SDK with a fixed app key and channel, and it
 * is meant to run before any event is sent. The lifecycle and page methods forward Activity calls
 * to MobclickAgent. Each event method has two overloads: one takes an explicit context, and the
 * other falls back to AppContextProvider.context.
 */
package com.tordelia.stats

import android.app.Activity
import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.tordelia.AppContextProvider

object UmengTracker {

    private var umengAppKey = "YOUR_UMENG_APP_KEY"
    private var umengChannel = "GooglePlay"

    fun init(mContext: Context) {
        // The trailing null is passed as the push secret argument.
        UMConfigure.init(mContext, umengAppKey, umengChannel, 1, null)
        UMConfigure.setLogEnabled(false)
        UMConfigure.setEncryptEnabled(true)
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL)
        // Turned off so that Umeng does not record uncaught exceptions.
        MobclickAgent.setCatchUncaughtExceptions(false)
    }

    fun onResume(activity: Activity) {
        MobclickAgent.onResume(activity)
    }

    fun onPause(activity: Activity) {
        MobclickAgent.onPause(activity)
    }

    /**
     * The page name is the activity's simple class name, so a start and its end pair up only when
     * both are given the same class.
     */
    fun <T : Activity> trackPageStart(clz: Class<T>) {
        MobclickAgent.onPageStart(clz.simpleName)
    }

    fun <T : Activity> trackPageEnd(clz: Class<T>) {
        MobclickAgent.onPageEnd(clz.simpleName)
    }

    fun <T : Activity> trackActivityEnter(context: Context, clz: Class<T>) {
        val hashMap = HashMap<String, String>()
        // For MainActivity, this sends "enter_MainActivity_count" with an empty parameter map.
        MobclickAgent.onEvent(context, "enter_${clz.simpleName}_count", hashMap)
    }

    fun trackEvent(context: Context, eventName: String) {
        MobclickAgent.onEvent(context, eventName)
    }

    fun trackEvent(eventName: String) {
        // The !! throws NullPointerException if AppContextProvider has no context yet.
        MobclickAgent.onEvent(AppContextProvider.context!!, eventName)
    }

    fun trackEventWithParams(context: Context, eventName: String, hashMap: HashMap<String, String>) {
        MobclickAgent.onEvent(context, eventName, hashMap)
    }

    fun trackEventWithParams(eventName: String, hashMap: HashMap<String, String>) {
        // StatsReporter uses this overload, so its reports depend on the same context being set.
        MobclickAgent.onEvent(AppContextProvider.context!!, eventName, hashMap)
    }

}
