package io.zentetia.plankton.ads

import host.ActivityHost
import io.zentetia.plankton.ads.messagehandler.MessageHandler
import io.zentetia.plankton.ads.providers.admob.AdMobRevenueListener
import io.zentetia.plankton.ads.providers.admob.interstitial.AdMobInterstitialProvider
import io.zentetia.plankton.ads.providers.admob.rewarded.AdMobRewardedProvider
import io.zentetia.plankton.ads.types.AdProvider
import io.zentetia.plankton.internal.data.AdType

/** The plug-in's entry point, which Unity calls. Ad types are named "Interstitial" or "Rewarded". */
object Ads {
    private lateinit var interstitial: AdProvider
    private lateinit var rewarded: AdProvider

    /**
     * Creates the providers, each with its own message handler and revenue listener.
     *
     * @param interstitialUnitIds The comma-separated unit IDs for Interstitial ads
     * @param rewardedUnitIds The comma-separated unit IDs for Rewarded ads
     */
    @JvmStatic
    fun initialize(interstitialUnitIds: String, rewardedUnitIds: String) {
        interstitial = AdMobInterstitialProvider(interstitialUnitIds, MessageHandler(), AdMobRevenueListener())
        rewarded = AdMobRewardedProvider(rewardedUnitIds, MessageHandler(), AdMobRevenueListener())
    }

    /** Loads ads of [adType]. */
    @JvmStatic
    fun load(adType: String) = provider(adType).load()

    /** Shows an ad of [adType] for [placement]. */
    @JvmStatic
    fun show(adType: String, placement: String) = provider(adType).show(ActivityHost.activity, placement)

    private fun provider(adType: String): AdProvider = when (AdType.valueOf(adType)) {
        AdType.Interstitial -> interstitial
        AdType.Rewarded -> rewarded
    }
}
