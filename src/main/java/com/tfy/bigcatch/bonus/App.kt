/*
 * Sets up process-wide state at launch: a fresh Bootstrapper, the push service, and then AppsFlyer
 * init and start sharing one listener. bootstrapper must be assigned here before any activity
 * reads it, because reading an unset lateinit throws. init comes before start so the conversion
 * listener is already held when start answers.
 */
package com.tfy.bigcatch.bonus

import android.app.Application
import app.handlers.AppsFlyerListener
import bootstrap.Bootstrapper
import com.appsflyer.AppsFlyerLib
import com.onesignal.OneSignal

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        bootstrapper = Bootstrapper()
        OneSignal.initWithContext(this, ONESIGNAL_APP_ID)

        val listener = AppsFlyerListener(this)
        AppsFlyerLib.getInstance().init(APPSFLYER_DEV_KEY, listener, this)
        AppsFlyerLib.getInstance().start(this, APPSFLYER_DEV_KEY, listener)
    }

    companion object {
        const val APPSFLYER_DEV_KEY = "your-appsflyer-dev-key"
        const val ONESIGNAL_APP_ID = "your-onesignal-app-id"

        lateinit var bootstrapper: Bootstrapper
        var conversionData: Map<String, Any>? = null
        var appsFlyerUid: String = ""
    }
}
