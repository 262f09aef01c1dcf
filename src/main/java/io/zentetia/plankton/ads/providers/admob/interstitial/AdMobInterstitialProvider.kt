package io.zentetia.plankton.ads.providers.admob.interstitial

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import host.ActivityHost
import io.zentetia.plankton.ads.AdEntry
import io.zentetia.plankton.ads.messagehandler.MessageHandler
import io.zentetia.plankton.ads.providers.admob.AdMobRevenueListener
import io.zentetia.plankton.ads.types.AdProvider
import io.zentetia.plankton.internal.data.AdType
import io.zentetia.plankton.internal.helper.Logger
import io.zentetia.plankton.internal.unity.UnityBridge

/**
 * A concrete implementation of AdProvider for Interstitial ads provided by AdMob.
 *
 * @param unitId The unit ID for Interstitial ads
 * @param messageHandler The message handler for external callbacks
 * @param revenueListener The revenue listener for ads
 */
internal class AdMobInterstitialProvider(
    unitId: String,
    private val messageHandler: MessageHandler,
    private val revenueListener: AdMobRevenueListener
) : AdProvider {
    companion object {
        private const val TAG = "AdMobInterstitial"
    }

    /** The placement of the ad that a user watched last. */
    private var placementName: String = ""

    /** The ad unit IDs for Interstitial ads. */
    private val unitIds: List<String> = parseUnitIds(unitId)

    /** The Interstitial ads, keyed by their ad unit ID. */
    private val ads: MutableMap<String, AdEntry> = mutableMapOf()

    init {
        messageHandler.register(unitIds.size, "Interstitial")
        ActivityHost.initialize {
            // The map is filled once, when the host is ready, with one empty, unloaded entry per
            // parsed unit ID. The isEmpty check keeps a repeated initialize from replacing loaded
            // entries. Until this runs, load() requests nothing.
            if (ads.isEmpty()) unitIds.forEach { id ->
                ads[id] = AdEntry(null)
            }
        }
    }

    /** Handles the load results of Interstitial ads. */
    private inner class InterstitialLoadCallback : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            Logger.log(TAG, "Loaded ad -> ${interstitialAd.adUnitId}")
            // Ads whose unit ID is not in the map are dropped, but onLoaded below still fires.
            ads[interstitialAd.adUnitId]?.let {
                // Callbacks are attached before loaded is set, so an entry marked loaded always
                // has them.
                interstitialAd.fullScreenContentCallback = createFullScreenCallback(interstitialAd.adUnitId)
                interstitialAd.onPaidEventListener = notifyRevenueListener()
                it.ad = interstitialAd
                it.loaded = true
            }
            messageHandler.onLoaded()
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            ActivityHost.log(TAG, "OnAdFailedToLoad", adError)
            Logger.log(TAG, "Failed to load ad")
            // The entry stays unloaded, so the next load() requests this unit again.
            messageHandler.onError(adError.code, adError.message)
        }
    }

    /** Creates a new instance of InterstitialLoadCallback. */
    private fun createLoadCallback(): InterstitialLoadCallback {
        return InterstitialLoadCallback()
    }

    /**
     * Handles the full screen events of an Interstitial ad.
     *
     * @param adUnitId The unit ID of the Interstitial ad
     */
    private inner class InterstitialFullScreenCallback(private val adUnitId: String) : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            Logger.log(TAG, "Showed ad -> $adUnitId")
            ads[adUnitId]?.let {
                val interstitialAd = it.ad as InterstitialAd
                revenueListener.mediationAdapterClassName = interstitialAd.responseInfo.mediationAdapterClassName
                // Clearing loaded means the next load() requests a fresh ad for this unit and
                // show() won't pick this one again. The shown ad object stays in the entry.
                it.loaded = false
                UnityBridge.UnityAdEvents.onShowed("Interstitial", interstitialAd.responseInfo)
            }
        }

        override fun onAdDismissedFullScreenContent() {
            UnityBridge.UnityAdEvents.onDismissed("Interstitial")
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            ActivityHost.log(TAG, "OnAdFailedToShow", adError)
            ads[adUnitId]?.loaded = false
            UnityBridge.UnityAdEvents.onError("Interstitial", "admob_failure")
        }

        override fun onAdImpression() {
            Logger.log(TAG, "onAdImpression() called")
        }
    }

    /** Creates a new instance of InterstitialFullScreenCallback. */
    private fun createFullScreenCallback(adUnitId: String): InterstitialFullScreenCallback {
        return InterstitialFullScreenCallback(adUnitId)
    }

    /** Sets the Interstitial ad type on the revenue listener and returns it. */
    private fun notifyRevenueListener(): AdMobRevenueListener {
        revenueListener.adType = AdType.Interstitial
        return revenueListener
    }

    /** Loads an Interstitial ad for every ad unit that has none loaded. */
    override fun load() {
        Logger.log(TAG, "loading... Ads list: ${ads.map { "${it.key}:${it.value.loaded}" }}")
        messageHandler.onLoading()

        // An ad still loaded from earlier is reported at once. Units without one are requested
        // anyway.
        if (isAnyAdLoaded(ads.values.toList())) {
            messageHandler.onLoaded()
        }

        ActivityHost.execute {
            ads.forEach {
                // A request still in flight leaves loaded false, so a repeated load() requests
                // that unit again.
                if (!it.value.loaded) {
                    InterstitialAd.load(
                        ActivityHost.activity,
                        it.key,
                        AdRequest.Builder().build(),
                        createLoadCallback()
                    )
                }
            }
        }
    }

    /** Shows a loaded Interstitial ad. */
    private fun showLoadedAd() {
        ActivityHost.execute {
            // first throws if no entry is loaded, so show() checks beforehand. mutableMapOf keeps
            // unit ID order, so if units A and B are both loaded, A is shown.
            ads.values.first { it.loaded }.let {
                (it.ad as InterstitialAd).show(ActivityHost.activity)
            }
        }
    }

    /**
     * Shows an Interstitial ad.
     *
     * @param activity The calling [Activity]
     * @param placement The placement the ad is shown for
     */
    override fun show(activity: Activity, placement: String) {
        Logger.log(TAG, "showing... Ads list: ${ads.map { "${it.key}:${it.value.loaded}" }}")
        this.placementName = placement
        if (isAnyAdLoaded(ads.values.toList())) {
            showLoadedAd()
        } else {
            Logger.log(TAG, "The interstitial ad is not loaded yet")
            UnityBridge.UnityAdEvents.onError("Interstitial", "ad_null")
        }
    }
}
