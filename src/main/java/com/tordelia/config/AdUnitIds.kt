/*
 * Holds ad network placement and unit identifiers. Public values have private setters, so outside
 * code can read them but not change them. The private values can be reached only inside this
 * object.
 */
package com.tordelia.config

object AdUnitIds {

    var fbPlacementPrimary = "YOUR_FB_PLACEMENT_ID_PRIMARY"
        private set

    private val fbRewardVideo2 = ""

    private val fbRewardVideo = ""

    var fbPlacementSecondary = "YOUR_FB_PLACEMENT_ID_SECONDARY"
        private set

    var fbPlacementTertiary = "YOUR_FB_PLACEMENT_ID_TERTIARY"
        private set

    private val fbNativeBannerPlacement = "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID"

    private val fbRewardVideoPlacement = "YOUR_FB_REWARD_VIDEO_PLACEMENT_ID"

    var adxPlacementPrimary = "YOUR_ADX_AD_UNIT_ID_PRIMARY"
        private set

    var adxPlacementSecondary = "YOUR_ADX_AD_UNIT_ID_SECONDARY"
        private set

    private val adxAppId = ""

}
