// Stand-in for the OneSignal SDK (push service, not rebuilt).
package com.onesignal

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.util.Log

object OneSignal {
    private lateinit var context: Context

    fun initWithContext(context: Context, appId: String) {
        this.context = context
    }

    object Notifications {
        /**
         * Only checks and logs the current grant, showing no prompt, unlike OneSignal.
         */
        suspend fun requestPermission(fallbackToSettings: Boolean): Boolean {
            val granted = context.checkSelfPermission(POST_NOTIFICATIONS) == PERMISSION_GRANTED
            Log.i("OneSignal", "notification permission requested, granted=$granted")
            return granted
        }
    }
}
