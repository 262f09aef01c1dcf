/* Stand-in for the AdMob SDK's rewarded ad: see FullScreenAd. */
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardedAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {
    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) =
            FullScreenAd.load(adUnitId, callback, ::RewardedAd)
    }

    /**
     * The listener here gets no RewardItem, unlike AdMob, which passes the earned reward.
     */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) = present(activity, listener::onUserEarnedReward)
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()
