package com.tordelia.ad

import android.view.ViewGroup
import com.tordelia.listener.AdCloseListener

/**
 * A loaded ad of a network.
 */
interface Ad {
    val isAvailable: Boolean

    /** A banner goes into the container; an interstitial shows full screen and tells the listener when it closes. */
    fun show(container: ViewGroup?, listener: AdCloseListener?, onClick: () -> Unit)
}
