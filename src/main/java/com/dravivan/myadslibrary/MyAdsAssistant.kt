/*
 * Routes ad requests through a single shared MyAdManager, whose admobManager does the AdMob work,
 * and skips any ad type whose unit ID constant is empty. initManager must run before the other
 * calls, because reading the lateinit mAdManager earlier throws; showInterstitial and
 * isAdManagerHasInitialized check it first. Load methods hand listener implementations to
 * admobManager, while show methods first store the caller's OnAppItemClickListener in shared
 * state. Interstitials are throttled by a page-click counter kept in prefHelper.
 */
package com.dravivan.myadslibrary

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.dravivan.myadslibrary.MyAdsUtils.ADMOB_BANNER_ID
import com.dravivan.myadslibrary.MyAdsUtils.ADMOB_INTERSTITIAL_ID
import com.dravivan.myadslibrary.MyAdsUtils.ADMOB_NATIVE_ID
import com.dravivan.myadslibrary.MyAdsUtils.ADMOB_REWARDED_ID
import com.dravivan.myadslibrary.MyAdsUtils.ADMOB_REWARDED_INTERSTITIAL_ID
import com.dravivan.myadslibrary.MyAdsUtils.INTERSTITIAL_INTERVAL
import com.dravivan.myadslibrary.adsmanager.MyAdManager
import com.dravivan.myadslibrary.ext.visible
import com.dravivan.myadslibrary.utils.PreferencesHelper.Companion.PAGE_CLICKED_COUNT
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

object MyAdsAssistant {
    private lateinit var mAdManager: MyAdManager
    /**
     * Each show call replaces this value, so only the most recent caller's listener is held.
     */
    internal var mOnAppItemClickListener: OnAppItemClickListener? = null

    /*
    * INIT NEED CALL first ===============
    * initManager(myAdManager)
     * ===============
    * */
    fun initManager(myAdManager: MyAdManager) {
        mAdManager = myAdManager
    }

    fun isAdManagerHasInitialized(): Boolean {
        // Becomes true after initManager or after the fallback branch of showInterstitial assigns
        // a new manager.
        return ::mAdManager.isInitialized
    }
    fun checkGDPRAdmob(activity: Activity) {
        mAdManager.admobManager.checkGDPR(activity = activity)
    }

    /*
    *
    * Native Ads
    *
    * */
    fun loadNativeAd() {
        // With an empty ID no request is made, so no load callback will arrive.
        if (ADMOB_NATIVE_ID.isNotEmpty()) loadNativeAdmob()
    }

    private fun loadNativeAdmob() {
        mAdManager.admobManager.generateNativeAd(LoadNativeAdCallbackImpl())
    }

    // ===================== Reward Inter Ads =======================

    fun loadRewardedInterAd() {
        if (ADMOB_REWARDED_INTERSTITIAL_ID.isNotEmpty()) mAdManager.admobManager.generateRewardedInterstitialAd(
            rewardedInterstitialLoadListenerImpl = RewardedInterstitialLoadListenerImpl()
        )
    }

    fun showRewardedInterAd(onRewarded: (rewardedAmount: Int) -> Unit, listener: OnAppItemClickListener) {
        mOnAppItemClickListener = listener
        // The reward amount reaches the caller only through onRewarded, wrapped in the show
        // callback implementation.
        mAdManager.admobManager.showRewardedInterstitialAd(
            rewardedInterAdShowCallback = RewardedInterAdShowCallbackImpl(onRewarded = onRewarded),
            rewardedInterAdDismissAction = RewardedInterAdDismissAction()
        )
    }

    /*
    *
    * Reward ads
    *
    * */
    fun loadRewardedAd() {
        if (ADMOB_REWARDED_ID.isNotEmpty()) mAdManager.admobManager.generateRewardedAd(RewardedAdLoadListenerImpl())
    }

    fun showRewardedAd(
        callback: (isEarnRewarded: Boolean, rewardedAmount: Int) -> Unit,
        listener: OnAppItemClickListener
    ) {
        mOnAppItemClickListener = listener
        showRewardedAdmob(callback, isBackupAds = false)
    }

    private fun showRewardedAdmob(
        callback: (isEarnRewarded: Boolean, rewardedAmount: Int) -> Unit,
        isBackupAds: Boolean
    ) {
        // When the rewarded ID is empty the callback still runs at once with (false, 0), so
        // callers always get an answer.
        if (ADMOB_REWARDED_ID.isNotEmpty()) mAdManager.admobManager.showRewardedAd(
            ShowRewardedAdListenerImpl(
                onRewardCallback = callback,
                isBackupAds
            )
        ) else callback(false, 0)
    }

    // Unity rewarded ads are not available; always reports no reward
    internal fun showRewardedUnity(
        callback: (isEarnRewarded: Boolean, rewardedAmount: Int) -> Unit,
        isShowBackupAd: Boolean
    ) {
        callback.invoke(false, 0)
    }

    private fun loadNativeStartApp() {
    }

    fun getAdmobNativeAds(): MutableList<NativeAd> {
        return mAdManager.admobManager.nativeAds
    }

    fun showNativeDialogExit(unifiedNativeAdView: View, startAppContainer: View) {
        when {
            // Nothing happens when no native ads are loaded; otherwise one is chosen at random,
            // and unifiedNativeAdView must be a NativeAdView or the cast throws
            // ClassCastException.
            mAdManager.admobManager.nativeAds.isNotEmpty() -> {
                unifiedNativeAdView.visible()
                mAdManager.admobManager.populateUnifiedNativeAdViewBig(
                    mAdManager.admobManager.nativeAds.random(), unifiedNativeAdView as NativeAdView
                )
            }
        }
    }

    fun createBackupAds(
        type: AD_TYPE,
        provider: String,
        adLayout: LinearLayoutCompat? = null,
        context: Context? = null
    ) {
        // BANNER needs a non-null adLayout or the !! throws NullPointerException; INTER loads
        // without checking ADMOB_INTERSTITIAL_ID, unlike generateInterstitialAds; every other type
        // except REWARDED loads native ads.
        when (type) {
            AD_TYPE.BANNER -> createAdmobBanner(adLayout!!)
            AD_TYPE.INTER -> generateInterstitialAdmobAd()
            AD_TYPE.REWARDED -> {}
            else -> {
                loadNativeAdmob()
            }
        }
    }

    fun createBannerAds(activity: Activity, adLayout: LinearLayoutCompat) {
        createAdmobBanner(adLayout)
    }

    private fun createAdmobBanner(layoutBanner: LinearLayoutCompat) {
        if (ADMOB_BANNER_ID.isNotEmpty())
            mAdManager.admobManager.generateBannerAd(layoutBanner, BannerLoadListenerImpl(layoutBanner))
    }

    fun generateInterstitialAds() {
        // Admob InterstitialAds
        if (ADMOB_INTERSTITIAL_ID.isNotEmpty()) generateInterstitialAdmobAd()
    }

    private fun generateInterstitialAdmobAd() {
        mAdManager.admobManager.generateInterstitialAd(InterLoadListenerImpl())
    }

    /**
     * Reads the stored count without changing it, except on the very first call; showInterstitial
     * does the increment afterwards.
     */
    private fun isDisplayInterAds(forceShow: Boolean = false): Boolean {
        // Force to show
        if (forceShow)
            return true

        // check count
        return with(mAdManager.prefHelper) {
            when {
                contains(PAGE_CLICKED_COUNT) -> {
                    // With INTERSTITIAL_INTERVAL of 3, the first call stores 1 and returns false,
                    // then showInterstitial saves 2; the next call sees 2 (no ad) and saves 3; the
                    // one after sees 3, 3 % 3 == 0, shows and saves 4. An interval of 0 would make
                    // this modulo throw ArithmeticException.
                    getInt(PAGE_CLICKED_COUNT) % INTERSTITIAL_INTERVAL == 0
                }
                else -> {
                    saveInt(PAGE_CLICKED_COUNT, 1)
                    false
                }
            }
        }
    }

    fun showInterstitial(
        activity: Activity,
        forceShow: Boolean = false,
        loadingTimer: Long,
        progress: ProgressDialog? = null,
        listener: OnAppItemClickListener? = null
    ) {
        mOnAppItemClickListener = listener
        when {
            this::mAdManager.isInitialized -> {
                // Both branches bump the counter, so a forced show also advances the interval
                // cycle.
                if (isDisplayInterAds(forceShow)) {
                    // Save page count
                    mAdManager.prefHelper.saveInt(PAGE_CLICKED_COUNT, mAdManager.prefHelper.getInt(
                        PAGE_CLICKED_COUNT) + 1)
                } else {
                    // When no ad is due the listener is called immediately and the method returns
                    // before any ad or dialog code.
                    listener?.onItemClicked()
                    // Save page count
                    mAdManager.prefHelper.saveInt(PAGE_CLICKED_COUNT, mAdManager.prefHelper.getInt(
                        PAGE_CLICKED_COUNT) + 1)
                    return
                }

                // With a progress dialog, the ad is shown only after loadingTimer milliseconds on
                // the calling thread's Looper, which must exist or the !! throws.
                progress?.let {
                    it.show()
                    Handler(Looper.myLooper()!!).postDelayed({
                        progress.dismiss()
                        // The caller's onItemClicked runs from admobManager's show callback, not
                        // directly here.
                        mAdManager.admobManager.showInterstitialAd { listener?.onItemClicked() }
                    }, loadingTimer)
                } ?: mAdManager.admobManager.showInterstitialAd { listener?.onItemClicked() }
            }
            else -> {
                // Without initManager a manager is built from the activity so later calls work,
                // but this call shows no ad and continues straight to the listener.
                mAdManager = MyAdManager(activity)
                listener?.onItemClicked()
            }
        }
    }

    private fun loadRewardedUnity() {
    }

}
