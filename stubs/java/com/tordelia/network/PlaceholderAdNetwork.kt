/*
 * Stand-in for the ad networks (facebook and adx): an outside ad service that can't be had here.
 * Every request loads at once as a plain placeholder ad: a banner is a
 * view with the word "Ad"; an interstitial closes as soon as it is shown. A test may turn fill off
 * to have every request fail.
 */
package com.tordelia.network

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.tordelia.ad.Ad
import com.tordelia.bean.AdRequest
import com.tordelia.listener.AdCloseListener

object PlaceholderAdNetwork {

    /** The error code of a request that the network has no ad for. */
    const val ERROR_NO_FILL = 1

    /** False: every request fails with ERROR_NO_FILL, as when a network has no ads to give. */
    var fill = true

    fun load(request: AdRequest, onLoaded: (Ad) -> Unit, onError: (Int) -> Unit) {
        if (fill) onLoaded(PlaceholderAd()) else onError(ERROR_NO_FILL)
    }

    private class PlaceholderAd : Ad {
        override var isAvailable = true
            private set

        override fun show(container: ViewGroup?, listener: AdCloseListener?, onClick: () -> Unit) {
            isAvailable = false
            if (container != null) {
                val view = TextView(container.context)
                view.text = "Ad"
                view.gravity = Gravity.CENTER
                view.setTextColor(Color.BLACK)
                view.setBackgroundColor(Color.LTGRAY)
                view.setOnClickListener { onClick() }
                container.removeAllViews()
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            listener?.onAdClosed()
        }
    }
}
