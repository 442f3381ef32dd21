package com.tordelia.ads

import android.view.ViewGroup
import com.tordelia.bean.AdRequest
import com.tordelia.cache.AdCache
import com.tordelia.cache.AdStateTracker
import com.tordelia.config.AdFormat
import com.tordelia.config.AdNetwork
import com.tordelia.config.AdPosition
import com.tordelia.config.AdUnitIds
import com.tordelia.listener.AdCloseListener
import com.tordelia.network.PlaceholderAdNetwork
import com.tordelia.settings.AdConfig
import com.tordelia.stats.StatsReporter
import kotlin.random.Random

/**
 * Loads, caches and shows the ads of every position. Interstitials ask the two networks in the
 * order AdConfig gives; banners come from adx.
 */
object AdManager {

    private val interstitials = setOf(AdPosition.splash, AdPosition.mainInt, AdPosition.langSelect,
            AdPosition.settingInt, AdPosition.historyInt, AdPosition.collectionInt,
            AdPosition.camtranslateInt, AdPosition.outInt)

    /** Run when the request they wait for has loaded. */
    private val waiting = HashMap<AdRequest, MutableList<() -> Unit>>()

    @JvmStatic
    fun getInstance() = this

    /**
     * Loads an ad from the position's first network, unless one is cached (then onLoaded runs at
     * once) or already loading (then onLoaded runs when it has loaded).
     */
    @JvmOverloads
    fun preload(position: Int, onLoaded: (() -> Unit)? = null) {
        val request = requests(position).first()
        if (AdCache.INSTANCE.isFull(request)) {
            onLoaded?.invoke()
            return
        }
        if (onLoaded != null) {
            waiting.getOrPut(request) { ArrayList() }.add(onLoaded)
        }
        if (!AdStateTracker.INSTANCE.beans.add(request)) {
            return
        }
        StatsReporter.reportLoad(request, position)
        PlaceholderAdNetwork.load(request, { ad ->
            AdStateTracker.INSTANCE.beans.remove(request)
            AdCache.INSTANCE.put(request, ad)
            waiting.remove(request)?.forEach { it() }
        }, { errorCode ->
            AdStateTracker.INSTANCE.beans.remove(request)
            waiting.remove(request)
            StatsReporter.reportError(request, position, errorCode)
        })
    }

    /**
     * Shows a cached interstitial; the listener hears it close. False when none is cached.
     */
    fun showInterstitial(position: Int, listener: AdCloseListener?): Boolean = show(position, null, listener)

    /**
     * Shows a banner in the container: a cached one now, else one as soon as it has loaded.
     */
    fun showBanner(position: Int, container: ViewGroup) {
        if (!show(position, container, null)) {
            preload(position) { show(position, container, null) }
        }
    }

    fun loadAd(position: Int, container: ViewGroup) = showBanner(position, container)

    fun showAd(position: Int, container: ViewGroup) = showBanner(position, container)

    fun showAd(position: Int) {
        showInterstitial(position, null)
    }

    /**
     * Takes the first cached ad of the position out of the cache and shows it, then preloads the next.
     */
    private fun show(position: Int, container: ViewGroup?, listener: AdCloseListener?): Boolean {
        var shown = false
        for (request in requests(position)) {
            val ad = AdCache.INSTANCE.get(request) ?: continue
            AdCache.INSTANCE.remove(request, ad)
            StatsReporter.reportDisplay(request, position)
            ad.show(container, listener) { StatsReporter.reportClick(request, position) }
            shown = true
            break
        }
        preload(position)
        return shown
    }

    /** The requests for a position, the network to ask first at the head. */
    private fun requests(position: Int): List<AdRequest> {
        if (position !in interstitials) {
            return listOf(AdRequest(AdNetwork.adx, AdFormat.banner, AdUnitIds.adxPlacementSecondary))
        }
        val facebook = AdRequest(AdNetwork.facebook, AdFormat.interstitial, AdUnitIds.fbPlacementPrimary)
        val adx = AdRequest(AdNetwork.adx, AdFormat.interstitial, AdUnitIds.adxPlacementPrimary)
        return if (facebookFirst(position)) listOf(facebook, adx) else listOf(adx, facebook)
    }

    private fun facebookFirst(position: Int): Boolean {
        if (AdConfig.intFbFirst == 1L) {
            return true
        }
        if (AdConfig.countryControlEnabled && AdConfig.country in AdConfig.fbIntPriorityCountries) {
            return true
        }
        val ratio = if (position == AdPosition.splash) AdConfig.splashFbIntRatio else AdConfig.fbIntRatio
        return Random.nextInt(100) < ratio
    }
}
