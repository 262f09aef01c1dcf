package io.zentetia.plankton.ads.providers.admob

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import io.zentetia.plankton.internal.data.AdType
import io.zentetia.plankton.internal.unity.UnityBridge

/** Reports the revenue of AdMob ads to the game, with the ad type and network that the provider set. */
internal class AdMobRevenueListener : OnPaidEventListener {
    lateinit var adType: AdType

    /** The mediation adapter of the ad shown last. */
    var mediationAdapterClassName: String? = null

    override fun onPaidEvent(adValue: AdValue) {
        UnityBridge.UnityAdEvents.onRevenue(adType.name, adValue, mediationAdapterClassName)
    }
}
