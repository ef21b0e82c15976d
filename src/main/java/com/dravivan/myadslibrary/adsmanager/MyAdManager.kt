/*
 * Bundles one AdmobManager and one PreferencesHelper, both built from the same activity.
 */
package com.dravivan.myadslibrary.adsmanager

import android.app.Activity
import com.dravivan.myadslibrary.AdmobManager
import com.dravivan.myadslibrary.utils.PreferencesHelper

class MyAdManager(activity: Activity) {
    val admobManager = AdmobManager(activity)
    val prefHelper = PreferencesHelper(activity)
}
