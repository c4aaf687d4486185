/*
 * Shows one full-screen ad on request. If Google Play services report SUCCESS, it loads an AdMob
 * interstitial and shows it as soon as the load finishes; otherwise it falls back to StartAppAd.
 * The only shared state is mInterstitialAd, which holds the loaded ad from the load callback until
 * it is shown, and is cleared when the load fails, the ad is dismissed or it fails to show.
 */
package com.norvimex.cardwarschaos.advertisement

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.startapp.sdk.adsbase.StartAppAd

class AdvManager {

    private var mInterstitialAd: InterstitialAd? = null

    /**
     * Every call starts a fresh load rather than reusing an ad loaded earlier, so the AdMob ad
     * appears only after the load completes.
     */
    fun showAd(context: Context, activity: Activity) {
        if (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        ) {
            showAdvertiseAdmob(context = context, activity = activity)
        } else {
            showAdvertiseStartIO(activity = activity)
        }
    }

    private fun showAdvertiseAdmob(context: Context, activity: Activity) {
        val adRequest = AdRequest.Builder().build()
        // Loading is asynchronous: this call returns at once, and the ad is shown later from
        // onAdLoaded on the activity captured here.
        InterstitialAd.load(
            context,
            ADMOB_LINK,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("AddMob", "error = ${adError.toString()}")
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.i("AddMob", "Ad was loaded")
                    mInterstitialAd = interstitialAd
                    // The content callback is set before show, so dismissal or a failure to show
                    // drops the reference to the used ad.
                    mInterstitialAd?.let { it.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            Log.i("AddMob", "Ad dismissed fullscreen content.")
                            mInterstitialAd = null
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            Log.i("AddMob", "Ad failed to show fullscreen content.")
                            mInterstitialAd = null
                        }
                    }
                    }
                    mInterstitialAd?.let {
                        it.show(activity)
                    }
                }
            })
    }

    private fun showAdvertiseStartIO(activity: Activity) {
        // The StartAppAd path loads nothing here and makes a single direct call on the activity.
        StartAppAd.showAd(activity)
    }
}

private const val ADMOB_LINK = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

private const val FAKE_ADV_LINK = "ca-app-pub-3940256099942544/1033173712"
