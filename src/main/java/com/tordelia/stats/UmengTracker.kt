package com.tordelia.stats

import android.app.Activity
import android.content.Context
import com.c.a.c_2
import com.tordelia.AppContextProvider

object UmengTracker {

    private var umengAppKey = "YOUR_UMENG_APP_KEY"
    private var umengChannel = "GooglePlay"

    fun init(mContext: Context) {
        com.c.b.a_2.a(mContext, umengAppKey, umengChannel, 1, null)
        com.c.b.a_2.a(false)
        com.c.b.a_2.b(true)
        c_2.a(mContext, c_2.a_2.E_UM_NORMAL)
        c_2.a(false)
    }

    fun onResume(activity: Activity) {
        c_2.b(activity)
    }

    fun onPause(activity: Activity) {
        c_2.a(activity)
    }

    /**
     * Pages are keyed by simple class name, so activities with the same simple name in different
     * packages count as one page.
     */
    fun <T : Activity> trackPageStart(clz: Class<T>) {
        c_2.a(clz.simpleName)
    }

    fun <T : Activity> trackPageEnd(clz: Class<T>) {
        c_2.b(clz.simpleName)
    }

    /**
     * Sends "enter_<simple name>_count" with an empty parameter map, e.g.
     * "enter_MainActivity_count".
     */
    fun <T : Activity> trackActivityEnter(context: Context, clz: Class<T>) {
        val hashMap = HashMap<String, String>()
        c_2.a(context, "enter_${clz.simpleName}_count", hashMap)
    }

    fun trackEvent(context: Context, eventName: String) {
        c_2.a(context, eventName)
    }

    /**
     * Uses the shared app context. It throws NullPointerException if that context has not been set
     * yet.
     */
    fun trackEvent(eventName: String) {
        c_2.a(AppContextProvider.context!!, eventName)
    }

    fun trackEventWithParams(context: Context, eventName: String, hashMap: HashMap<String, String>) {
        c_2.a(context, eventName, hashMap)
    }

    /**
     * Has the same precondition on the shared app context as trackEvent(eventName).
     */
    fun trackEventWithParams(eventName: String, hashMap: HashMap<String, String>) {
        c_2.a(AppContextProvider.context!!, eventName, hashMap)
    }

}
