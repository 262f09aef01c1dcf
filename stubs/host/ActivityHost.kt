/* Stand-in for the game's host, which hands the plug-in its Activity and UI thread. */
package host

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdError

object ActivityHost {
    /** The game's Activity, which the host sets before it calls the plug-in. */
    lateinit var activity: Activity

    /** Runs [block] once the host is ready: it is, as soon as [activity] is set. */
    fun initialize(block: () -> Unit) = execute(block)

    /** Runs [block] on the Activity's UI thread. */
    fun execute(block: () -> Unit) = activity.runOnUiThread(block)

    fun log(tag: String, event: String, adError: AdError) {
        Log.w(tag, "$event: ${adError.code} ${adError.message}")
    }
}
