/*
 * Exposes three methods to page JavaScript in MainActivity's WebView. One returns the AppsFlyer
 * UID held in App. The other two pass deposit and registration events to AppNavigator, with the
 * activity as context.
 */
package app.handlers

import android.webkit.JavascriptInterface
import com.tfy.bigcatch.bonus.App
import com.tfy.bigcatch.bonus.MainActivity
import navigation.AppNavigator

/**
 * JavaScript Bridge для взаимодействия между WebView и нативным кодом
 *
 * Этот класс предоставляет методы, которые могут вызываться из JavaScript в WebView.
 *
 * Методы помечены @JavascriptInterface для доступа из WebView.
 */
class JsBridge(private val activity: MainActivity) {

    /**
     * Получить уникальный идентификатор AppsFlyer
     */
    @JavascriptInterface
    fun getAppsFlyerUID(): String {
        return App.appsFlyerUid
    }

    /**
     * Зарегистрировать депозит
     *
     * @param amount Сумма депозита
     * @param currency Валюта
     */
    @JavascriptInterface
    fun onDeposit(amount: String, currency: String) {
        // Amount and currency arrive as strings from JavaScript and are passed on without parsing
        // or checking.
        AppNavigator.trackDeposit(activity, amount, currency)
    }

    /**
     * Зарегистрировать регистрацию
     */
    @JavascriptInterface
    fun onRegistration() {
        // Регистрируем регистрацию
        AppNavigator.trackRegistration(activity)
    }
}
