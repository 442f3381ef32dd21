/*
 * Keeps ads in one shared instance, each in a first-in-first-out list keyed by its AdRequest, so
 * AdRequest equality and hashing decide which callers share a list. put appends and reports
 * whether the list has reached capacity, get returns the first available ad but leaves it in
 * place, and remove takes out a given ad. The caller is expected to call remove to consume an ad
 * it got from get.
 */
package com.tordelia.cache

import com.tordelia.AppLog
import com.tordelia.ad.Ad
import com.tordelia.bean.AdRequest
import java.util.LinkedList

class AdCache private constructor() {

    private val adsByBean = LinkedHashMap<AdRequest, LinkedList<Ad>>()
    /**
     * With capacity 1, a single stored ad already makes the list count as full: the first put for
     * a request returns true.
     */
    private val capacity = 1

    fun put(bean: AdRequest, ad: Ad): Boolean {
        var adsForBean: LinkedList<Ad>? = adsByBean[bean]
        if (adsForBean == null) {
            adsForBean = LinkedList()
            adsByBean[bean] = adsForBean
        }

        adsForBean.addLast(ad)

        AppLog.log("Cache", "put===size " + adsForBean.size + " " + bean.toString())
        // Nothing caps the list, so later puts keep appending beyond capacity and still return
        // true.
        return adsForBean.size >= capacity
    }

    fun get(bean: AdRequest): Ad? {
        var ad: Ad? = null
        val ads = adsByBean[bean]
        // Unavailable ads passed on the way are dropped, but the returned ad stays in the list
        // until remove is called.
        if (ads != null && ads.size > 0) {
            val itr = ads.iterator()
            while (itr.hasNext()) {
                ad = itr.next()
                if (ad != null) {
                    if (ad.isAvailable) {
                        AppLog.log("Cache", "Hit="+bean.network+ "_" + bean.format)
                        return ad
                    } else {
                        AppLog.log("Cache", "Ad not available")
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while looping.
                        itr.remove()
                    }
                }
            }
        }
        return null
    }

    fun remove(bean: AdRequest, ad: Ad): Boolean {
        val ads = adsByBean[bean]
        if (ads != null) {
            ads.remove(ad)
            AppLog.log("Cache", "remove ad")
            // After removing the only ad with capacity 1, size is 0 and this returns false; the
            // empty list stays in the map.
            return ads.size >= capacity
        }

        return false
    }

    fun isFull(reqBean: AdRequest): Boolean {
        val adList = adsByBean[reqBean]
        return adList != null && adList.size >= capacity
    }

    companion object {
        val INSTANCE = InstanceHolder.instance
    }

    private object InstanceHolder {
        val instance = AdCache()
    }

}
