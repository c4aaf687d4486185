// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the events of a shown full-screen ad.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}
