package io.zentetia.plankton.ads

import android.app.Activity
import android.os.Looper
import host.ActivityHost
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Each job through [Ads] as Unity calls it, read from what the game received. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val good = "ca-app-pub-1/1"
    private val network = """"network":"StandInAdMobAdapter""""

    @Before
    fun setUp() {
        ActivityHost.activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** The game's messages since the last call, once the main looper is idle. */
    private fun game(): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowLog.getLogsForTag("Unity").map { it.msg }.also { ShadowLog.clear() }
    }

    private fun event(method: String, adType: String, data: String = "") =
        """Ads.$method {"adType":"$adType"${if (data.isEmpty()) "" else ",$data"}}"""

    private fun error(adType: String, error: String) = event("OnError", adType, """"error":"$error"""")

    private fun loadBoth(interstitialUnitIds: String, rewardedUnitIds: String): List<String> {
        Ads.initialize(interstitialUnitIds, rewardedUnitIds)
        Ads.load("Interstitial")
        Ads.load("Rewarded")
        return game()
    }

    /** A show over a finishing activity fails, and the next load fetches a fresh ad for the unit. */
    private fun failShowThenLoad(adType: String) {
        ActivityHost.activity.finish()
        Ads.show(adType, "menu")
        assertEquals(listOf(error(adType, "admob_failure")), game())
        setUp()
        Ads.load(adType)
        assertEquals(listOf(event("OnLoading", adType), event("OnLoaded", adType)), game())
    }

    @Test
    fun interstitialLoad() {
        Ads.initialize("$good,ca-app-pub-1/2", good)
        Ads.load("Interstitial")
        val loaded = event("OnLoaded", "Interstitial")
        assertEquals(listOf(event("OnLoading", "Interstitial"), loaded, loaded), game())
    }

    @Test
    fun interstitialShow() {
        Ads.initialize(good, good)
        Ads.show("Interstitial", "menu")
        assertEquals(listOf(error("Interstitial", "ad_null")), game())
        Ads.load("Interstitial")
        game()
        failShowThenLoad("Interstitial")
        Ads.show("Interstitial", "menu")
        val messages = game()
        assertEquals(event("OnShowed", "Interstitial", network), messages.first())
        assertEquals(event("OnDismissed", "Interstitial"), messages.last())
    }

    @Test
    fun rewardedLoadAndShow() {
        Ads.initialize(good, good)
        Ads.load("Rewarded")
        assertEquals(listOf(event("OnLoading", "Rewarded"), event("OnLoaded", "Rewarded")), game())
        failShowThenLoad("Rewarded")
        Ads.show("Rewarded", "shop")
        val messages = game().filterNot { it.startsWith("Ads.OnRevenue") }
        val shown = listOf(event("OnShowed", "Rewarded", network), event("OnReward", "Rewarded"), event("OnDismissed", "Rewarded"))
        assertEquals(shown, messages)
    }

    /** Both types loaded before either is shown: each ad's revenue still says its own type. */
    @Test
    fun revenueCarriesTheShownAdType() {
        loadBoth(good, good)
        for (adType in listOf("Interstitial", "Rewarded")) {
            Ads.show(adType, "level")
            val revenue = game().filter { it.startsWith("Ads.OnRevenue") }
            assertEquals(listOf(event("OnRevenue", adType, """"valueMicros":1500,"currency":"USD",$network""")), revenue)
        }
    }

    /** Spaces around IDs and blank entries make no units: the rewarded list is one failing unit. */
    @Test
    fun unitIdLists() {
        val messages = loadBoth(" $good , ", ",, bad")
        assertEquals(listOf(event("OnLoaded", "Interstitial"), error("Rewarded", "load_failed")), messages.drop(2))
    }

    /** A failed load is told once per load, and only when every unit failed. */
    @Test
    fun loadFailure() {
        val messages = loadBoth("$good,bad", "bad,worse")
        assertEquals(listOf(event("OnLoaded", "Interstitial"), error("Rewarded", "load_failed")), messages.drop(2))
        Ads.load("Rewarded")
        assertEquals(listOf(event("OnLoading", "Rewarded"), error("Rewarded", "load_failed")), game())
    }

    @Test
    fun secondShowOfOneAdFails() {
        Ads.initialize(good, good)
        Ads.load("Interstitial")
        game()
        Ads.show("Interstitial", "menu")
        Ads.show("Interstitial", "menu")
        assertEquals(error("Interstitial", "admob_failure"), game().last())
    }
}
