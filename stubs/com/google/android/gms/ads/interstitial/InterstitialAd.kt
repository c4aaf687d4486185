// Stand-in for the Google Mobile Ads SDK, which no registry here serves. It serves no ad: every load
// is reported to the callback as failed, so no InterstitialAd is ever handed out or shown.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {}

    companion object {
        const val ERROR_CODE_NO_FILL = 3

        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: InterstitialAdLoadCallback) {
            loadCallback.onAdFailedToLoad(LoadAdError(ERROR_CODE_NO_FILL, "No ad for $adUnitId: this build has no ad SDK"))
        }
    }
}
