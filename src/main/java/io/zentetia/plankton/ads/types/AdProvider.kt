package io.zentetia.plankton.ads.types

import android.app.Activity
import io.zentetia.plankton.ads.AdEntry

/** An ad format that the game loads and shows. */
internal interface AdProvider {
    /** Loads an ad for every ad unit that has none loaded. */
    fun load()

    /**
     * Shows a loaded ad.
     *
     * @param activity The calling [Activity]
     * @param placement The placement the ad is shown for
     */
    fun show(activity: Activity, placement: String)

    /** Splits comma-separated unit IDs, trimmed, and drops blank entries. */
    fun parseUnitIds(unitId: String): List<String> = unitId.split(',').map { it.trim() }.filter { it.isNotEmpty() }

    /** Whether any of the [ads] is loaded. */
    fun isAnyAdLoaded(ads: List<AdEntry>): Boolean = ads.any { it.loaded }
}

/** An [AdProvider] that keeps one entry per ad unit and loads and shows each on its own. */
internal interface ManagedAdProvider : AdProvider
