/*
 * Reports install events to AppsFlyer. Registration is sent at most once per install: a flag in
 * the private tracking preferences is checked, then set before logging. Deposits are logged on
 * every call, with amount and currency passed as strings.
 */
package navigation

import android.content.Context
import com.appsflyer.AppsFlyerLib

object AppNavigator {

    fun trackRegistration(context: Context) {
        val prefs = context.getSharedPreferences("tracking", Context.MODE_PRIVATE)
        if (prefs.getBoolean("registered", false)) return
        prefs.edit().putBoolean("registered", true).apply()
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", null)
    }

    fun trackDeposit(context: Context, amount: String, currency: String) {
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", mapOf("af_revenue" to amount, "af_currency" to currency))
    }
}
