/*
 * Receives AppsFlyer start and conversion callbacks and forwards them to Bootstrapper. A start
 * success and a start error both call onAppsFlyerStarted, so startup continues either way.
 * Conversion success and failure both end in processConversionData and then onConversionDone. The
 * failure path passes null data and true instead of the stored map and false.
 */
package app.handlers

import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.tfy.bigcatch.bonus.App
import bootstrap.Bootstrapper

/**
 * AppsFlyerListener - Обработчик событий AppsFlyer
 */
class AppsFlyerListener(
    private val app: App
) : AppsFlyerRequestListener,  // Нужен для onSuccess() / onError()
    AppsFlyerConversionListener {

    override fun onSuccess() {
        // AppsFlyer start success
        Bootstrapper.onAppsFlyerStarted(app)
    }

    override fun onError(errorCode: Int, errorDesc: String) {
        Log.e("App", "AF start error $errorCode: $errorDesc")
        // Called on the error path too, so code waiting for the start signal is not left waiting
        // when the SDK fails to start.
        Bootstrapper.onAppsFlyerStarted(app)
    }

    override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
        // Не используется
    }

    override fun onAttributionFailure(error: String?) {
        Log.e("App", "AF Attribution Error: $error")
    }

    override fun onConversionDataFail(error: String?) {
        Log.e("App", "AF Conversion Data Error: $error")
        // Same hand-off as the success path, with no data and the flag set to true.
        App.bootstrapper.processConversionData(app, null, true)
        Bootstrapper.onConversionDone()
    }

    override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
        // Сохраняем копию данных конверсии (null, если данных нет)
        App.conversionData = conversionData?.toMap()

        // Reads back the map stored just above, which is null when AppsFlyer delivered none.
        App.bootstrapper.processConversionData(app, App.conversionData, false)

        Bootstrapper.onConversionDone()
    }
}
