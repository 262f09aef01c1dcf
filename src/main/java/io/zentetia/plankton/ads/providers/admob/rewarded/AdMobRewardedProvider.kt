/*
 * Loads and shows AdMob rewarded ads across one or more ad units, keeping one AdEntry per unit in
 * a map. The entries are created once ActivityHost initializes. load requests an ad for each unit
 * not marked loaded, and the load callback stores the ad, attaches full-screen and paid-event
 * listeners, and marks the entry loaded. show records the placement and shows the first loaded
 * entry, or reports ad_null to Unity. The full-screen callback clears the loaded flag when an ad
 * shows or fails to show, so the next load requests that unit again.
 */
package io.zentetia.plankton.ads.providers.admob.rewarded

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import host.ActivityHost
import io.zentetia.plankton.ads.AdEntry
import io.zentetia.plankton.ads.messagehandler.MessageHandler
import io.zentetia.plankton.ads.providers.admob.AdMobRevenueListener
import io.zentetia.plankton.ads.types.ManagedAdProvider
import io.zentetia.plankton.internal.data.AdType
import io.zentetia.plankton.internal.helper.Logger
import io.zentetia.plankton.internal.unity.UnityBridge

internal class AdMobRewardedProvider(
    unitId: String,
    private val messageHandler: MessageHandler,
    private val revenueListener: AdMobRevenueListener
) : ManagedAdProvider {
    companion object {
        /** A tag name to differentiate logs related to Rewarded providers of AdMob. */
        private const val TAG = "AdMobRewarded"
    }

    /** The placement of the ad that a user watched last. */
    private var placement: String = ""

    /**
     * One ID per unit, taken from the single unitId string passed to the constructor.
     */
    private val unitIds: List<String> = parseUnitIds(unitId)
    /**
     * A mutableMapOf keeps insertion order, so entries follow unitIds order, and showLoadedAd
     * prefers units listed earlier.
     */
    private val ads: MutableMap<String, AdEntry> = mutableMapOf()

    init {
        // The handler is told how many units exist, so it can track one load outcome per unit.
        messageHandler.register(unitIds.size, "Rewarded")
        ActivityHost.initialize {
            // The isEmpty guard fills the map only once, even if the initialize block runs again.
            if (ads.isEmpty()) unitIds.forEach {
                ads[it] = AdEntry(null)
            }
        }
    }

    override fun load() {
        Logger.log(TAG, "loading... Ads list: ${ads.map { "${it.key}:${it.value.loaded}" }}")
        messageHandler.onLoading()
        // The handler hears onLoaded at once if a loaded ad already exists, without waiting for
        // the new requests below.
        if (isAnyAdLoaded(ads.values.toList())) {
            messageHandler.onLoaded()
        }

        ActivityHost.execute {
            ads.forEach {
                // Units holding a loaded, unshown ad are skipped, so a call never replaces a ready
                // ad.
                if (!it.value.loaded) {
                    RewardedAd.load(
                        ActivityHost.activity,
                        it.key,
                        AdRequest.Builder().build(),
                        createLoadCallback()
                    )
                }
            }
        }
    }

    /**
     * Shows a Rewarded video ad.
     *
     * @param activity The calling [Activity]
     * @param placement The placement of the ad that a user watched last
     */
    override fun show(activity: Activity, placement: String) {
        this.placement = placement
        Logger.log(TAG, "showing... Ads list: ${ads.map { "${it.key}:${it.value.loaded}" }}")
        if (isAnyAdLoaded(ads.values.toList())) {
            showLoadedAd()
        } else {
            Logger.log(TAG, "The rewarded ad is not loaded yet")
            UnityBridge.UnityAdEvents.onError("Rewarded", "ad_null")
        }
    }

    private inner class RewardedLoadCallback : RewardedAdLoadCallback() {
        override fun onAdLoaded(rewardedAd: RewardedAd) {
            Logger.log(TAG, "Loaded ad -> ${rewardedAd.adUnitId}")
            // An ad whose unit ID has no entry is not stored, but messageHandler.onLoaded still
            // runs below.
            ads[rewardedAd.adUnitId]?.let {
                rewardedAd.fullScreenContentCallback = createFullScreenCallback(rewardedAd.adUnitId)
                rewardedAd.onPaidEventListener = notifyRevenueListener()
                it.ad = rewardedAd
                it.loaded = true
            }
            // This runs once per successful unit, and failures report through onError, so each
            // unit counted in register gets one outcome.
            messageHandler.onLoaded()
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            ActivityHost.log(TAG, "OnAdFailedToLoad", adError)
            Logger.log(TAG, "Failed to load ad")
            messageHandler.onError(adError.code, adError.message)
        }
    }

    private fun createLoadCallback(): RewardedLoadCallback {
        return RewardedLoadCallback()
    }

    private inner class RewardedFullScreenCallback(private val adUnitId: String) :
        FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            Logger.log(TAG, "Showed ad -> $adUnitId")
            ads[adUnitId]?.let {
                val rewardedAd = it.ad as RewardedAd
                revenueListener.apply {
                    mediationAdapterClassName = rewardedAd.responseInfo.mediationAdapterClassName
                }
                // Clearing the flag once the ad is on screen stops showLoadedAd from picking this
                // used ad again.
                it.loaded = false
                UnityBridge.UnityAdEvents.onShowed("Rewarded", rewardedAd.responseInfo)
            }
        }

        override fun onAdDismissedFullScreenContent() {
            UnityBridge.UnityAdEvents.onDismissed("Rewarded")
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            ActivityHost.log(TAG, "OnAdFailedToShow", adError)
            // Clearing the flag lets the next load request a fresh ad for this unit.
            ads[adUnitId]?.loaded = false
            UnityBridge.UnityAdEvents.onError("Rewarded", "admob_failure")
        }

        override fun onAdImpression() {
            Logger.log(TAG, "onAdImpression() called")
        }
    }

    private fun createFullScreenCallback(adUnitId: String): RewardedFullScreenCallback {
        return RewardedFullScreenCallback(adUnitId)
    }

    /**
     * The listener is shared by every unit, so each loaded ad sets adType again before it is
     * attached.
     */
    private fun notifyRevenueListener(): AdMobRevenueListener {
        revenueListener.adType = AdType.Rewarded
        return revenueListener
    }

    private fun showLoadedAd() {
        ActivityHost.execute {
            // This runs later on the host, so show's loaded check and this pick are separate
            // steps.
            ads.values.first { it.loaded }.let {
                (it.ad as RewardedAd).show(ActivityHost.activity) {
                    // Unity hears onReward only from this reward callback, apart from the shown
                    // and dismissed events.
                    UnityBridge.UnityAdEvents.onReward("Rewarded")
                }
            }
        }
    }
}
