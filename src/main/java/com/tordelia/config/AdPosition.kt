/*
 * Numbers each ad placement in the app from 1 to 16, and hands each screen its placement through
 * small functions that return these constants rather than making callers read them directly.
 */
package com.tordelia.config

/**
 * Ad positions. Each screen asks for its own through the functions below.
 */
object AdPosition {
    const val splashBanner = 1
    const val splash = 2
    const val main = 3
    const val mainInt = 4
    const val voice = 5
    const val langselectBanner = 6
    const val langSelect = 7
    const val settingInt = 8
    const val setting = 9
    const val history = 10
    const val historyInt = 11
    const val collection = 12
    const val collectionInt = 13
    const val camtranslate = 14
    const val camtranslateInt = 15
    const val outInt = 16

    fun mainPageAd() = main
    fun languagePageAd() = langselectBanner
    fun languageSelectAd() = langSelect
    fun historyPageAd() = history
    fun historyBackAd() = historyInt
    fun collectionPageAd() = collection
    fun collectionBackAd() = collectionInt

    /**
     * Splash placements as static methods, so Java code can call them without INSTANCE.
     */
    object Slots {
        @JvmStatic fun interstitial() = splash
        @JvmStatic fun banner() = splashBanner
    }

    /**
     * Camera-translate placements: the banner position and the interstitial position that
     * camTranslateExit returns.
     */
    object AdPlacements {
        @JvmStatic fun camTranslateBanner() = camtranslate
        @JvmStatic fun camTranslateExit() = camtranslateInt
    }
}
