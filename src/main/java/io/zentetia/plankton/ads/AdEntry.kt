package io.zentetia.plankton.ads

/**
 * One ad unit's slot.
 *
 * @param ad The ad last loaded for the unit, null before
 */
internal class AdEntry(var ad: Any?) {
    /** Whether [ad] is loaded and not shown yet. */
    var loaded: Boolean = false
}
