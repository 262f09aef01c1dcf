package io.zentetia.plankton.internal.helper

import android.util.Log

/** Writes the plug-in's logs to the Android debug log. */
internal object Logger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
