/*
 * Holds, in one shared instance, mutable sets of requests and integer positions plus an
 * Int-to-Long map.
 */
package com.tordelia.cache

import com.tordelia.bean.AdRequest

class AdStateTracker private constructor() {

    val beans = HashSet<AdRequest>()
    val positions = HashSet<Int>()
    val timestamps = HashMap<Int, Long>()

    companion object {
        val INSTANCE = InstanceHolder.instance
    }

    private object InstanceHolder {
        val instance = AdStateTracker()
    }
}
