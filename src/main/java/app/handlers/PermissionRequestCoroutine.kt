package app.handlers

import com.onesignal.OneSignal
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.PermissionRequestCoroutine() {
    OneSignal.Notifications.requestPermission(false)
}
