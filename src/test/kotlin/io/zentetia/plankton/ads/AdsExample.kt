package io.zentetia.plankton.ads

import android.app.Activity
import android.os.Looper
import host.ActivityHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Does Unity's part and prints every message the game receives. Unit IDs come comma-separated:
 * mvn -B -q test -Dtest=AdsExample -Dinterstitial=… -Drewarded=…
 */
@RunWith(RobolectricTestRunner::class)
class AdsExample {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        ActivityHost.activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Ads.initialize(System.getProperty("interstitial", ""), System.getProperty("rewarded", ""))
        for (adType in listOf("Interstitial", "Rewarded")) {
            Ads.load(adType)
            shadowOf(Looper.getMainLooper()).idle()
            Ads.show(adType, "example")
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
