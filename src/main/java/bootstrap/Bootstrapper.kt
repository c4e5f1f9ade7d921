/*
 * Turns attribution results into the WebView's start URL and announces when attribution has
 * settled. url is rebuilt from START_URL on each call, so parameters never pile up.
 * onConversionDone sets the flag before invoking onDone, so a screen that arrives late can check
 * the flag instead.
 */
package bootstrap

import android.content.Context
import android.net.Uri
import com.appsflyer.AppsFlyerLib
import com.tfy.bigcatch.bonus.App

class Bootstrapper {
    var url = START_URL

    fun processConversionData(context: Context, data: Map<String, Any>?, failed: Boolean) {
        val builder = Uri.parse(START_URL).buildUpon()
        // Example: campaign=spring sale yields START_URL?campaign=spring%20sale.
        if (!failed) data?.forEach { (key, value) -> builder.appendQueryParameter(key, value.toString()) }
        url = builder.build().toString()
    }

    companion object {
        const val START_URL = "https://start.example.com/"

        var conversionDone = false
        var onDone: (() -> Unit)? = null

        fun onAppsFlyerStarted(context: Context) {
            App.appsFlyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(context)
        }

        fun onConversionDone() {
            conversionDone = true
            onDone?.invoke()
        }
    }
}
