/*
 * Stand-in for Google's AdMob SDK (com.google.android.gms:play-services-ads, which no registry here
 * serves): the members that the plug-in calls, with no network. A unit ID of the form
 * ca-app-pub-<digits>/<digits> fills, any other fails; results arrive later on the main looper.
 */
package com.google.android.gms.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
}

/** [valueMicros] is the revenue in millionths of [currencyCode]. */
class AdValue(val valueMicros: Long, val currencyCode: String)

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward()
}

class ResponseInfo(val mediationAdapterClassName: String?)

/** The results of loading an ad of type [T]. */
abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

/** What interstitial and rewarded ads share: loading, and one show per ad. */
abstract class FullScreenAd(val adUnitId: String) {
    companion object {
        private val UNIT_ID = Regex("ca-app-pub-\\d+/\\d+")
        private val mainThread = Handler(Looper.getMainLooper())

        /** Loads an ad for [adUnitId], made by [create], and tells [callback] later. */
        fun <T> load(adUnitId: String, callback: AdLoadCallback<T>, create: (String) -> T) {
            mainThread.post {
                if (UNIT_ID.matches(adUnitId)) callback.onAdLoaded(create(adUnitId))
                else callback.onAdFailedToLoad(LoadAdError(1, "No ad to show for unit $adUnitId"))
            }
        }
    }

    var fullScreenContentCallback: FullScreenContentCallback? = null
    var onPaidEventListener: OnPaidEventListener? = null
    val responseInfo = ResponseInfo("StandInAdMobAdapter")
    private var tried = false

    /**
     * Shows the ad over [activity] later: [onReward] runs before it is dismissed. An ad is tried
     * once; a second try, or one over a finishing activity, fails.
     */
    protected fun present(activity: Activity, onReward: () -> Unit) {
        mainThread.post {
            val callback = fullScreenContentCallback
            val again = tried
            tried = true
            if (again || activity.isFinishing) {
                callback?.onAdFailedToShowFullScreenContent(AdError(3, "The ad can't be shown."))
                return@post
            }
            callback?.onAdShowedFullScreenContent()
            callback?.onAdImpression()
            onPaidEventListener?.onPaidEvent(AdValue(1500, "USD"))
            onReward()
            callback?.onAdDismissedFullScreenContent()
        }
    }
}
