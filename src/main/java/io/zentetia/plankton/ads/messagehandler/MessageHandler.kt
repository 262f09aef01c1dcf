package io.zentetia.plankton.ads.messagehandler

import io.zentetia.plankton.internal.helper.Logger
import io.zentetia.plankton.internal.unity.UnityBridge

/** The message handler for external callbacks: tells the game how loading one ad type goes. */
internal class MessageHandler {
    companion object {
        private const val TAG = "MessageHandler"
    }

    private var unitCount: Int = 0
    private var adType: String = ""

    /** The units that failed to load since the last [onLoading]. */
    private var failures: Int = 0

    /** Keeps the number of ad units and the ad type that this handler reports for. */
    fun register(unitCount: Int, adType: String) {
        this.unitCount = unitCount
        this.adType = adType
    }

    /** Tells the game that loading started, and starts a new count of failures. */
    fun onLoading() {
        failures = 0
        UnityBridge.UnityAdEvents.onLoading(adType)
    }

    fun onLoaded() {
        UnityBridge.UnityAdEvents.onLoaded(adType)
    }

    /** Logs a failed load, and tells the game once, when every unit has failed since [onLoading]. */
    fun onError(code: Int, message: String) {
        Logger.log(TAG, "$adType failed to load: $code $message")
        if (++failures == unitCount) {
            UnityBridge.UnityAdEvents.onError(adType, "load_failed")
        }
    }
}
