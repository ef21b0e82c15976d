/*
 * Holds the AdMob ad unit ids, which are empty until set at runtime, along with a fixed interval,
 * the ad types and a click callback.
 */
package com.dravivan.myadslibrary

object MyAdsUtils {
    var ADMOB_BANNER_ID = ""
    var ADMOB_INTERSTITIAL_ID = ""
    var ADMOB_NATIVE_ID = ""
    var ADMOB_REWARDED_ID = ""
    var ADMOB_REWARDED_INTERSTITIAL_ID = ""
    const val INTERSTITIAL_INTERVAL = 3
}

enum class AD_TYPE { BANNER, INTER, REWARDED, NATIVE }

fun interface OnAppItemClickListener {
    fun onItemClicked()
}
