/*
 * Turns ad load, error, click and display events into analytics events sent through UmengTracker.
 * Each public report first sends a per-network total event with the position as a parameter, then
 * a detail event whose name joins the position, network, format and action names. The three when
 * helpers map integer codes to those names, and any unmatched code becomes "unknown". All sends
 * use the overloads that take no context, so AppContextProvider.context must already be set, or
 * the send throws.
 */
package com.tordelia.stats

import com.tordelia.config.AdFormat
import com.tordelia.config.AdNetwork
import com.tordelia.config.AdPosition
import com.tordelia.bean.AdRequest

object StatsReporter {

    fun reportLoad(bean: AdRequest, position: Int) {
        // For a facebook request, this gives "fb_total_load_count".
        val eventName = networkName(bean.network) + "_total_load_count"
        val hashMap = HashMap<String, String>()
        hashMap.put("Position", positionName(position))
        UmengTracker.trackEventWithParams(eventName, hashMap)

        //detail event
        reportLoadEvent(bean, position)
    }

    /**
     * For position main, network facebook and format nativeAd, the name is "main_fb_native_load".
     * Unmatched codes put "unknown" in their segment.
     */
    private fun reportLoadEvent(bean: AdRequest, position: Int) {
        //detail
        val eventName = (positionName(position) + "_" + networkName(bean.network)
                + "_" + formatName(bean.format)
                + "_load")

        UmengTracker.trackEvent(eventName)
    }

    fun reportError(bean: AdRequest, position: Int, errorCode: Int) {
        val eventName = networkName(bean.network) + "_total_error_count"
        val hashMap = HashMap<String, String>()
        hashMap.put("Position", positionName(position))
        hashMap.put("ErrorCode", errorCode.toString())
        // Each distinct error code becomes its own parameter key, with the request message as its
        // value, alongside the generic ErrorCode entry.
        hashMap.put(errorCode.toString(), bean.message)
        UmengTracker.trackEventWithParams(eventName, hashMap)

        //detail event
        reportErrorEvent(bean, position, errorCode)
    }

    /**
     * Unlike the total event, the detail error event carries only the ErrorCode parameter, not the
     * message.
     */
    private fun reportErrorEvent(bean: AdRequest, position: Int, errorCode: Int) {
        //detail
        val eventName = (positionName(position) + "_" + networkName(bean.network)
                + "_" + formatName(bean.format)
                + "_error")

        val hashMap = HashMap<String, String>()
        hashMap.put("ErrorCode", errorCode.toString())
        UmengTracker.trackEventWithParams(eventName, hashMap)
    }

    fun reportClick(bean: AdRequest, position: Int) {
        val eventName = networkName(bean.network) + "_total_click_count"
        val hashMap = HashMap<String, String>()
        hashMap.put("Position", positionName(position))
        UmengTracker.trackEventWithParams(eventName, hashMap)

        //detail event
        reportClickEvent(bean, position)
    }

    private fun reportClickEvent(bean: AdRequest, position: Int) {
        //detail
        val eventName = (positionName(position) + "_" + networkName(bean.network)
                + "_" + formatName(bean.format)
                + "_click")

        UmengTracker.trackEvent(eventName)
    }

    fun reportDisplay(bean: AdRequest, position: Int) {
        val eventName = networkName(bean.network) + "_total_display_count"
        val hashMap = HashMap<String, String>()
        hashMap.put("Position", positionName(position))
        UmengTracker.trackEventWithParams(eventName, hashMap)

        //detail event
        reportDisplayEvent(bean, position)
    }

    private fun reportDisplayEvent(bean: AdRequest, position: Int) {
        //detail
        val eventName = (positionName(position) + "_" + networkName(bean.network)
                + "_" + formatName(bean.format)
                + "_display")

        UmengTracker.trackEvent(eventName)
    }

    /**
     * Sends only one event, for example "adx_int_static", with no detail event. Its single
     * parameter is keyed by the position name and holds methodName.
     */
    fun reportStaticInterstitial(bean: AdRequest, position: Int, methodName: String) {
        val eventName = networkName(bean.network) + "_int_static"
        val hashMap = HashMap<String, String>()
        hashMap.put(positionName(position), methodName)
        UmengTracker.trackEventWithParams(eventName, hashMap)
    }

    /**
     * Conditions are checked top to bottom and the first match wins, so if two AdPosition values
     * are equal, the earlier name is used.
     */
    private fun positionName(position: Int): String =
            when {
                position == AdPosition.splashBanner -> "splash_banner"
                position == AdPosition.splash -> "splash"
                position == AdPosition.main -> "main"
                position == AdPosition.mainInt -> "main_int"
                position == AdPosition.voice -> "voice"
                position == AdPosition.langselectBanner -> "langselect_banner"
                position == AdPosition.langSelect -> "lang_select"
                position == AdPosition.settingInt -> "setting_int"
                position == AdPosition.setting -> "setting"
                position == AdPosition.history -> "history"
                position == AdPosition.historyInt -> "history_int"
                position == AdPosition.collection -> "collection"
                position == AdPosition.collectionInt -> "collection_int"
                position == AdPosition.camtranslate -> "camtranslate"
                position == AdPosition.camtranslateInt -> "camtranslate_int"
                position == AdPosition.outInt -> "out_int"
                else -> "unknown"
            }

    /**
     * Only facebook and adx map to names. Any other network gives event names starting with
     * "unknown".
     */
    private fun networkName(network: Int): String =
            when {
                network == AdNetwork.facebook -> "fb"
                network == AdNetwork.adx -> "adx"
                else -> "unknown"
            }

    /**
     * The interstitial format is shortened to "int" in event names, for example
     * "splash_adx_int_display".
     */
    private fun formatName(format: Int): String =
            when {
                format == AdFormat.nativeAd -> "native"
                format == AdFormat.nativeBanner -> "nativebanner"
                format == AdFormat.banner -> "banner"
                format == AdFormat.smallBanner -> "smallbanner"
                format == AdFormat.interstitial -> "int"
                format == AdFormat.reward -> "reward"
                else -> "unknown"
            }

}
