/*
 * Integer codes that identify each of the two ad networks.
 */
package com.tordelia.config

object AdNetwork {
    const val facebook = 1
    const val adx = 2
}
