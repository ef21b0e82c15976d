/*
 * Loads and shows Google Mobile Ads for one activity: consent first, then SDK start, then banners,
 * native ads and three full-screen formats. Each full-screen format keeps its last load callback
 * in a field. That callback stores the ad when it arrives, and the show method reads the ad from
 * there, so a generate call must come before the matching show. All loads share one AdRequest. The
 * small classes below are those callbacks, and they pass results on to MyAdsAssistant.
 */
package com.dravivan.myadslibrary

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.dravivan.myadslibrary.ext.visible
import com.google.android.gms.ads.*
import com.google.android.gms.ads.nativead.*
import com.google.android.ump.*

class AdmobManager(private val activity: Activity) {
    val nativeAds = mutableListOf<NativeAd>()
    private val adRequest = AdRequest.Builder().build()
    // Replaced by each generate call and by a fresh empty instance on show, so a loaded
    // interstitial is shown at most once.
    private var interLoadListener = InterLoadListenerImpl()
    private var rewardedLoadListener = RewardedAdLoadListenerImpl()
    private var rewardedInterLoadListener = RewardedInterstitialLoadListenerImpl()

    // Mobile Ads starts only after the consent form closes or is skipped, and only when consent
    // allows ad requests.
    fun checkGDPR(activity: Activity) {
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build()) {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {
                if (consentInformation.canRequestAds()) MobileAds.initialize(activity)
            }
        }
    }

    // The view joins the layout before loading starts; the listener then reveals the layout once
    // the ad loads.
    fun generateBannerAd(layoutBanner: LinearLayoutCompat, listener: BannerLoadListenerImpl) {
        AdView(activity).apply {
            adUnitId = MyAdsUtils.ADMOB_BANNER_ID
            setAdSize(AdSize.BANNER)
            adListener = listener
            layoutBanner.addView(this)
            loadAd(adRequest)
        }
    }

    fun generateNativeAd(listener: LoadNativeAdCallbackImpl) {
        AdLoader.Builder(activity, MyAdsUtils.ADMOB_NATIVE_ID).forNativeAd(listener).build().loadAd(adRequest)
    }

    // Each asset view must be a TextView set on adView beforehand, or the cast throws; the ad is
    // attached only after the texts are filled.
    fun populateUnifiedNativeAdViewBig(nativeAd: NativeAd, adView: NativeAdView) {
        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body
        (adView.callToActionView as TextView).text = nativeAd.callToAction
        adView.setNativeAd(nativeAd)
    }

    fun generateInterstitialAd(listener: InterLoadListenerImpl) {
        interLoadListener = listener
        InterstitialAd.load(activity, MyAdsUtils.ADMOB_INTERSTITIAL_ID, adRequest, listener)
    }

    fun showInterstitialAd(onAdClosed: () -> Unit) {
        // With no ad loaded, the close callback runs at once, so callers carry on as if an ad had
        // closed.
        val ad = interLoadListener.ad ?: return onAdClosed()
        interLoadListener = InterLoadListenerImpl()
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                onAdClosed()
                // Reloads right after each dismissal so that the next show has an ad.
                generateInterstitialAd(InterLoadListenerImpl())
            }
        }
        ad.show(activity)
    }

    fun generateRewardedAd(listener: RewardedAdLoadListenerImpl) {
        rewardedLoadListener = listener
        RewardedAd.load(activity, MyAdsUtils.ADMOB_REWARDED_ID, adRequest, listener)
    }

    fun showRewardedAd(listener: ShowRewardedAdListenerImpl) {
        // The listener acts as both the content callback and the reward callback; with no ad it
        // gets a failure right away, which can start the Unity fallback.
        rewardedLoadListener.ad?.apply { fullScreenContentCallback = listener; show(activity, listener) }
            ?: listener.onAdFailedToShowFullScreenContent(AdError())
    }

    fun generateRewardedInterstitialAd(rewardedInterstitialLoadListenerImpl: RewardedInterstitialLoadListenerImpl) {
        rewardedInterLoadListener = rewardedInterstitialLoadListenerImpl
        val id = MyAdsUtils.ADMOB_REWARDED_INTERSTITIAL_ID
        RewardedInterstitialAd.load(activity, id, adRequest, rewardedInterstitialLoadListenerImpl)
    }

    fun showRewardedInterstitialAd(
        rewardedInterAdShowCallback: RewardedInterAdShowCallbackImpl,
        rewardedInterAdDismissAction: RewardedInterAdDismissAction
    ) {
        // With no ad, the dismiss action runs directly, so its click and reload still happen.
        rewardedInterLoadListener.ad?.apply {
            fullScreenContentCallback = rewardedInterAdDismissAction
            show(activity, rewardedInterAdShowCallback)
        } ?: rewardedInterAdDismissAction.onAdDismissedFullScreenContent()
    }
}

class LoadNativeAdCallbackImpl : NativeAd.OnNativeAdLoadedListener {
    /**
     * Loaded native ads go to the list returned by MyAdsAssistant.getAdmobNativeAds.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd) { MyAdsAssistant.getAdmobNativeAds().add(nativeAd) }
}

class InterLoadListenerImpl : InterstitialAdLoadCallback() {
    /**
     * Stays null until a load succeeds; a failed load leaves it null.
     */
    var ad: InterstitialAd? = null
    override fun onAdLoaded(ad: InterstitialAd) { this.ad = ad }
}

class RewardedAdLoadListenerImpl : RewardedAdLoadCallback() {
    var ad: RewardedAd? = null
    override fun onAdLoaded(ad: RewardedAd) { this.ad = ad }
}

class RewardedInterstitialLoadListenerImpl : RewardedInterstitialAdLoadCallback() {
    var ad: RewardedInterstitialAd? = null
    override fun onAdLoaded(ad: RewardedInterstitialAd) { this.ad = ad }
}

class BannerLoadListenerImpl(private val layoutBanner: LinearLayoutCompat) : AdListener() {
    override fun onAdLoaded() = layoutBanner.visible()
}

class RewardedInterAdShowCallbackImpl(private val onRewarded: (Int) -> Unit) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(rewardItem: RewardItem) = onRewarded(rewardItem.amount)
}

class RewardedInterAdDismissAction : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        MyAdsAssistant.mOnAppItemClickListener?.onItemClicked()
        MyAdsAssistant.loadRewardedInterAd()
    }
}

class ShowRewardedAdListenerImpl(
    private val onRewardCallback: (Boolean, Int) -> Unit,
    private val isBackupAds: Boolean
) : FullScreenContentCallback(), OnUserEarnedRewardListener {
    override fun onUserEarnedReward(rewardItem: RewardItem) = onRewardCallback(true, rewardItem.amount)

    override fun onAdDismissedFullScreenContent() {
        MyAdsAssistant.mOnAppItemClickListener?.onItemClicked()
        MyAdsAssistant.loadRewardedAd()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // A failed AdMob show tries Unity once, flagged as backup; a failed backup reports false
        // with amount 0, which ends the chain.
        if (isBackupAds) onRewardCallback(false, 0)
        else MyAdsAssistant.showRewardedUnity(onRewardCallback, isShowBackupAd = true)
    }
}
