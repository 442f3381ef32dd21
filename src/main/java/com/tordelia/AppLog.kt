/*
 * Writes debug-level messages to the Android log under the given tag.
 */
package com.tordelia

import android.util.Log

object AppLog {

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
