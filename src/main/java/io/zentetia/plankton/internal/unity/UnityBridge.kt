package io.zentetia.plankton.internal.unity

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo
import com.unity3d.player.UnityPlayer
import org.json.JSONObject

/** Sends the plug-in's events to the game through Unity. */
internal object UnityBridge {
    /** The game object that receives the plug-in's messages. */
    private const val GAME_OBJECT = "Ads"

    /** Sends [method] a JSON object holding [adType] and the event's [data]; null values are left out. */
    private fun send(method: String, adType: String, vararg data: Pair<String, Any?>) {
        val message = JSONObject().put("adType", adType)
        data.forEach { message.put(it.first, it.second) }
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message.toString())
    }

    /** The ad events, one method of the game object each. */
    object UnityAdEvents {
        fun onLoading(adType: String) = send("OnLoading", adType)

        fun onLoaded(adType: String) = send("OnLoaded", adType)

        fun onShowed(adType: String, responseInfo: ResponseInfo) =
            send("OnShowed", adType, "network" to responseInfo.mediationAdapterClassName)

        fun onDismissed(adType: String) = send("OnDismissed", adType)

        fun onError(adType: String, error: String) = send("OnError", adType, "error" to error)

        fun onReward(adType: String) = send("OnReward", adType)

        fun onRevenue(adType: String, adValue: AdValue, network: String?) = send(
            "OnRevenue", adType,
            "valueMicros" to adValue.valueMicros, "currency" to adValue.currencyCode, "network" to network
        )
    }
}
