package com.tordelia.settings

/**
 * Ad settings: the country from the locale, the rest from remote config.
 */
object AdConfig {
    var country = ""
    /** 1: facebook is asked first for every interstitial. */
    var intFbFirst = 0L
    /** Percent of interstitial loads that ask facebook first. */
    var fbIntRatio = 0
    /** The same percent for the splash interstitial. */
    var splashFbIntRatio = 0
    var countryControlEnabled = false
    /** With country control on, facebook is asked first in these countries. */
    var fbIntPriorityCountries: Set<String?> = emptySet()
}
