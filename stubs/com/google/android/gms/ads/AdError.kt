// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the error an ad callback reports.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String) {
    override fun toString() = "AdError(code=$code, message=$message)"
}
