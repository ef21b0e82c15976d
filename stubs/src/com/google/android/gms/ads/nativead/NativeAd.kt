// Stand-in for the Mobile Ads SDK's native ads.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.view.View

class NativeAd(val headline: String, val body: String, val callToAction: String) {
    interface OnNativeAdLoadedListener { fun onNativeAdLoaded(nativeAd: NativeAd) }
}

class NativeAdView(context: Context) : android.widget.FrameLayout(context) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    /**
     * Empty here; the real call registers the ad with the view.
     */
    fun setNativeAd(nativeAd: NativeAd) {}
}
