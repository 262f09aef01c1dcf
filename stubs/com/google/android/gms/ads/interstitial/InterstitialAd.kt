/* Stand-in for the AdMob SDK's interstitial ad: see FullScreenAd. */
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd

class InterstitialAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {
    companion object {
        /**
         * This stub ignores context and request, unlike AdMob, whose load uses both.
         */
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            FullScreenAd.load(adUnitId, callback, ::InterstitialAd)
    }

    fun show(activity: Activity) = present(activity) {}
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
