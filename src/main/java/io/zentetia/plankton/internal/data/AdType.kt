package io.zentetia.plankton.internal.data

/** The ad types that the plug-in serves, named as the game names them. */
internal enum class AdType {
    Interstitial,
    Rewarded
}
