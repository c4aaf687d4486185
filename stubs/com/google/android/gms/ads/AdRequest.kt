// Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad request that asks for nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
