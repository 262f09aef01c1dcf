/* Stand-in for the Unity engine's player: a message to the game goes to the Android log instead, under the tag Unity. */
package com.unity3d.player

import android.util.Log

object UnityPlayer {
    @JvmStatic
    fun UnitySendMessage(gameObject: String, method: String, message: String) {
        Log.i("Unity", "$gameObject.$method $message")
    }
}
