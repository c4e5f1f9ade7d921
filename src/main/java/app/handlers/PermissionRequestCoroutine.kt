package app.handlers

import com.onesignal.OneSignal
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.PermissionRequestCoroutine() {
    val notifications = OneSignal.Notifications
    notifications.requestPermission(false)
}
