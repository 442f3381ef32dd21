/*
 * Callback with a single method that is called when an ad is closed.
 */
package com.tordelia.listener

interface AdCloseListener {
    fun onAdClosed()
}
