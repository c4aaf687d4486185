// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the error of a failed ad load.
package com.google.android.gms.ads

class LoadAdError(code: Int, message: String) : AdError(code, message)
