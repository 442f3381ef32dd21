package com.tordelia

import android.content.Context

/**
 * Holds the application context for the ad and statistics layer; set once at app start.
 */
object AppContextProvider {

    var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context
    }
}
