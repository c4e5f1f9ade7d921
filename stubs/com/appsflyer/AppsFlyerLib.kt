// Stand-in for the AppsFlyer SDK (ad attribution, not rebuilt): no server; start() answers with `attribution`.
package com.appsflyer

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.appsflyer.attribution.AppsFlyerRequestListener
import java.util.UUID

interface AppsFlyerConversionListener {
    fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?)
    fun onConversionDataFail(error: String?)
    fun onAppOpenAttribution(attributionData: MutableMap<String, String>?)
    fun onAttributionFailure(error: String?)
}

class AppsFlyerLib private constructor() {
    var attribution: Map<String, Any>? = null
    val events = mutableListOf<Pair<String, Map<String, Any>?>>()
    private var listener: AppsFlyerConversionListener? = null
    /**
     * Random for each process, whereas the real SDK keeps one ID per install.
     */
    private val uid = UUID.randomUUID().toString()

    /**
     * Dev key and context are ignored; only the listener is kept.
     */
    fun init(devKey: String, conversionListener: AppsFlyerConversionListener?, context: Context) = apply { listener = conversionListener }

    fun start(context: Context, devKey: String, requestListener: AppsFlyerRequestListener) {
        Handler(Looper.getMainLooper()).post {
            requestListener.onSuccess()
            val data = attribution?.toMutableMap()
            if (data != null) listener?.onConversionDataSuccess(data) else listener?.onConversionDataFail("no attribution")
        }
    }

    fun getAppsFlyerUID(context: Context) = uid

    fun logEvent(context: Context, eventName: String, eventValues: Map<String, Any>?) {
        // Only records the event in events; nothing is sent.
        events += eventName to eventValues
    }

    companion object {
        private val instance = AppsFlyerLib()
        fun getInstance() = instance
    }
}
