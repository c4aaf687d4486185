// Stand-in for the Start.io ad SDK, which no registry here serves: showAd shows nothing and returns.
package com.startapp.sdk.adsbase

import android.app.Activity
import android.util.Log

class StartAppAd private constructor() {
    companion object {
        fun showAd(activity: Activity) {
            Log.i("StartAppAd", "no ad shown: this build has no ad SDK")
        }
    }
}
