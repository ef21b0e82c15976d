/*
 * Robolectric tests drive MyAdsAssistant against SDK classes whose loads finish at once and whose
 * full-screen ads pay 10 and then close. Before each test, every ad unit gets a non-empty id, the
 * shown counter is reset and MyAdsAssistant gets a fresh MyAdManager. Each test records callback
 * results in events and checks them with one assertion.
 */
package com.dravivan.myadslibrary

import android.app.*
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.dravivan.myadslibrary.adsmanager.MyAdManager
import com.google.android.gms.ads.*
import com.google.android.gms.ads.nativead.NativeAdView
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MyAdsAssistantTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<Any>()

    @Before
    fun setUp() = with(MyAdsUtils) {
        ADMOB_BANNER_ID = "id"
        ADMOB_INTERSTITIAL_ID = "id"
        ADMOB_NATIVE_ID = "id"
        ADMOB_REWARDED_ID = "id"
        ADMOB_REWARDED_INTERSTITIAL_ID = "id"
        FullScreenAd.shownCount = 0
        MyAdsAssistant.initManager(MyAdManager(activity))
    }

    @Test
    fun showSetsUpAndClicks() = with(MyAdsAssistant) {
        // Clears the private manager field by reflection; the assertion expects the callback to
        // run once and the manager to be initialized afterward.
        javaClass.getDeclaredField("mAdManager").apply { isAccessible = true }.set(null, null)
        showInterstitial(activity, loadingTimer = 0) { events += 1 }
        assertEquals(listOf(1, true), events + isAdManagerHasInitialized())
    }

    @Test
    fun consentStartsTheAdsSdk() {
        MyAdsAssistant.checkGDPRAdmob(activity)
        assertEquals(true, MobileAds.isInitialized)
    }

    @Test
    fun bannerShowsTheLayoutOnlyWithAnId() {
        val layout = LinearLayoutCompat(activity).apply { visibility = View.GONE }
        // With an empty id the layout must stay GONE; with a real id the ad loads at once and the
        // listener reveals the layout.
        for (id in listOf("", "id")) {
            MyAdsUtils.ADMOB_BANNER_ID = id
            MyAdsAssistant.createBannerAds(activity, layout)
            events += layout.visibility
        }
        assertEquals(listOf(View.GONE, View.VISIBLE), events)
    }

    @Test
    fun interstitialShowsOnEveryThirdCallThenClicks() = with(MyAdsAssistant) {
        generateInterstitialAds()
        // The expected shown counts 0, 0, 1, 1, 1, 2 mean an ad appears on the third and sixth
        // calls; flushing delayed tasks lets each call's callback run within its own round.
        repeat(6) {
            val progress = ProgressDialog(activity)
            showInterstitial(activity, loadingTimer = 9, progress = progress) { events += FullScreenAd.shownCount }
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
        }
        assertEquals(listOf(0, 0, 1, 1, 1, 2), events)
    }

    @Test
    fun rewardedFallsBackWithNoAdThenPaysAndClicks() = with(MyAdsAssistant) {
        // The first two shows find no loaded ad and report false 0; only the load that ends round
        // two has an id, so round three pays 10 and then clicks.
        for (id in listOf("", "id", "id")) {
            MyAdsUtils.ADMOB_REWARDED_ID = id
            showRewardedAd({ earned, amount -> events += "$earned $amount" }) { events += "click" }
            loadRewardedAd()
        }
        assertEquals(listOf("false 0", "false 0", "true 10", "click"), events)
    }

    @Test
    fun rewardedInterPaysThenClicks() = with(MyAdsAssistant) {
        loadRewardedInterAd()
        showRewardedInterAd({ events += it }) { events += "click" }
        assertEquals(listOf(10, "click"), events)
    }

    @Test
    fun nativeAdFillsTheExitDialog() = with(MyAdsAssistant) {
        val texts = List(3) { TextView(activity) }
        val adView = NativeAdView(activity).apply { headlineView = texts[0]; bodyView = texts[1]; callToActionView = texts[2]; visibility = View.GONE }
        loadNativeAd()
        showNativeDialogExit(adView, adView)
        val ad = getAdmobNativeAds().single()
        assertEquals(View.VISIBLE, adView.visibility)
        assertEquals(listOf(ad.headline, ad.body, ad.callToAction), texts.map { "${it.text}" })
    }

    @Test
    fun backupAdsAreMadeOnDemand() = with(MyAdsAssistant) {
        val layout = LinearLayoutCompat(activity)
        // Makes one backup of each type; forceShow shows an interstitial on the first call, which
        // gives one banner child, one native ad and one show.
        for (type in AD_TYPE.values()) createBackupAds(type, "unity", layout, activity)
        showInterstitial(activity, forceShow = true, loadingTimer = 0)
        assertEquals(listOf(1, 1, 1), listOf(layout.childCount, getAdmobNativeAds().size, FullScreenAd.shownCount))
    }
}
