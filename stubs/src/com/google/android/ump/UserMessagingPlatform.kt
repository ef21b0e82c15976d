// Stand-in for Google's consent SDK: consent is granted.
package com.google.android.ump

import android.app.Activity
import android.content.Context

class ConsentRequestParameters { class Builder { fun build() = ConsentRequestParameters() } }

class ConsentInformation {
    fun requestConsentInfoUpdate(activity: Activity, parameters: ConsentRequestParameters, onSuccess: () -> Unit) =
        onSuccess()

    /**
     * Always true here; the real value depends on the user's consent.
     */
    fun canRequestAds() = true
}

object UserMessagingPlatform {
    fun getConsentInformation(context: Context) = ConsentInformation()
    fun loadAndShowConsentFormIfRequired(activity: Activity, onDismissed: (Any?) -> Unit) = onDismissed(null)
}
