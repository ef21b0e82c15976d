// Stand-in for Google's Mobile Ads SDK: loads succeed at once; full-screen ads pay 10 and close.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

object MobileAds {
    var isInitialized = false
    fun initialize(context: Context) { isInitialized = true }
}

class AdRequest { class Builder { fun build() = AdRequest() } }
enum class AdSize { BANNER }
class AdError
class RewardItem(val amount: Int)
interface OnUserEarnedRewardListener { fun onUserEarnedReward(rewardItem: RewardItem) }
abstract class AdListener { open fun onAdLoaded() {} }

class AdView(context: Context) : android.widget.FrameLayout(context) {
    var adUnitId = ""
    var adListener: AdListener? = null
    fun setAdSize(adSize: AdSize) {}
    fun loadAd(adRequest: AdRequest) { adListener?.onAdLoaded() }
}

class AdLoader(private val listener: NativeAd.OnNativeAdLoadedListener) {
    fun build() = this
    fun loadAd(adRequest: AdRequest) = listener.onNativeAdLoaded(NativeAd("Ad", "Ad body", "Open"))

    class Builder(context: Context, adUnitId: String) {
        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = AdLoader(listener)
    }
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

abstract class AdLoadCallback { open fun onAdLoaded(ad: FullScreenAd) {} }
typealias InterstitialAdLoadCallback = AdLoadCallback
typealias RewardedAdLoadCallback = AdLoadCallback
typealias RewardedInterstitialAdLoadCallback = AdLoadCallback
typealias InterstitialAd = FullScreenAd
typealias RewardedAd = FullScreenAd
typealias RewardedInterstitialAd = FullScreenAd

class FullScreenAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Unlike the real SDK, which waits on the user, this pays 10 and dismisses at once.
     */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener? = null) {
        shownCount++
        listener?.onUserEarnedReward(RewardItem(10))
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        var shownCount = 0
        /**
         * Always succeeds synchronously and ignores the unit id; real loads are asynchronous and
         * can fail.
         */
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, callback: AdLoadCallback) =
            callback.onAdLoaded(FullScreenAd())
    }
}
