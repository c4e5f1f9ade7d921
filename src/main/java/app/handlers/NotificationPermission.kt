/*
 * Asks the push service for notification permission, with fallbackToSettings turned off.
 */
package app.handlers

import com.onesignal.OneSignal
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.requestNotificationPermission() {
    OneSignal.Notifications.requestPermission(false)
}
