package com.tordelia.bean

/**
 * What to load: network, format and the placement id as message. Equal requests share a cache entry.
 */
data class AdRequest(val network: Int, val format: Int, val message: String)
