// Stand-in for the Google Mobile Ads SDK, which no registry here serves: what InterstitialAd.load reports to.
package com.google.android.gms.ads.interstitial

import com.google.android.gms.ads.LoadAdError

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}

    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
