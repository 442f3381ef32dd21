/*
 * Integer codes for the six ad formats, from native ads to rewarded ads.
 */
package com.tordelia.config

object AdFormat {
    const val nativeAd = 1
    const val nativeBanner = 2
    const val banner = 3
    const val smallBanner = 4
    const val interstitial = 5
    const val reward = 6
}
