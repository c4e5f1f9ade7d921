/*
 * Drives the main WebView's navigation. External schemes go to other apps. Main-frame network
 * errors, or HTTP statuses of 400 and above, switch the activity to loadOfflineGame. Each page
 * start and finish re-injects the JS bridge. On finish it also stores the URL, flushes cookies and
 * tracks a registration when the lowercased URL contains any URLEventMonitor pattern. It also
 * schedules a 7-second check that falls back to the offline game when the rendered content is
 * nearly empty.
 */
package app.handlers

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tfy.bigcatch.bonus.MainActivity
import navigation.AppNavigator

/**
 * WebViewClient для основного WebView
 */
class MainWebViewClient(
    private val activity: MainActivity
) : WebViewClient() {

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A request with no URL is left to WebView.
        val url = request?.url?.toString() ?: return false

        // WebView cannot load these schemes, so they go to whatever app handles them. A failed
        // start is only logged, and true is returned either way so WebView does not try to load
        // them itself.
        return if (url.startsWith("tel:") || url.startsWith("mailto:") ||
            url.startsWith("sms:") || url.startsWith("whatsapp:") || url.startsWith("tg:")
        ) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                Log.e("MainActivity", "Cannot open: $url", e)
            }
            true
        } else if (url.startsWith("intent:")) {
            try {
                activity.startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                    // With BROWSABLE added and component and selector cleared, the parsed intent
                    // can resolve only to activities that accept browser links, not to a component
                    // named in the URL.
                    addCategory(Intent.CATEGORY_BROWSABLE); component = null; selector = null
                })
            } catch (e: Exception) {
                Log.e("MainActivity", "Cannot open intent: $url", e)
            }
            true
        } else {
            // Every other URL loads normally in this WebView.
            false
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Failures of images, scripts and other subresources are ignored; only the main frame
        // switches to the offline game.
        if (request?.isForMainFrame == true)
            activity.loadOfflineGame()
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        // A 404 or 500 triggers the switch; a missing response counts as 0 and does not.
        if (request?.isForMainFrame == true && (errorResponse?.statusCode ?: 0) >= 400)
            activity.loadOfflineGame()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        // Внедрение JS моста
        activity.updateJsBridge(url)
    }

    @Suppress("DEPRECATION")
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        // Сохраняем текущий URL
        activity.currentUrl = url

        // Внедряем JS мост на каждую загрузку
        activity.updateJsBridge(url)

        // Сохраняем все cookies
        CookieManager.getInstance().flush()

        // Проверяем URL на соответствие паттернам регистрации
        if (!url.isNullOrEmpty()) {
            // Patterns are matched against the lowercased URL, so lowercase patterns match
            // whatever case the URL uses.
            val lowerUrl = url.lowercase()

            if (URLEventMonitor.registrationPatterns.any { lowerUrl.contains(it) }) {
                Log.d("URLEventMonitor", "Registration detected: $url")
                AppNavigator.trackRegistration(activity)
            }
        }

        // Проверка на черный экран через 7 секунд
        if (!activity.gameLoaded && url != null && view != null) {
            view.postDelayed({
                // Content height is scaled to view pixels. With a 2000-pixel-tall view, scaled
                // content of 200 or less counts as a black screen.
                val contentHeight = view.contentHeight * view.scale
                val webViewHeight = view.height
                val isBlackScreen = contentHeight <= webViewHeight * 0.1f

                if (isBlackScreen) {
                    // Setting gameLoaded stops later page finishes from scheduling further checks.
                    activity.gameLoaded = true
                    activity.runOnUiThread {
                        activity.loadOfflineGame()
                    }
                }
            }, 7000)
        }
    }
}
