/*
 * Keeps the popup from showing content itself. The popup's first navigation is loaded into the
 * main WebView, then the popup is destroyed and the activity's cached reference is cleared.
 */
package app.handlers

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tfy.bigcatch.bonus.MainActivity

/**
 * WebViewClient для popup WebView
 */
class PopupWebViewClient(
    private val activity: MainActivity,
    private val popup: WebView
) : WebViewClient() {
    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString() ?: return false
        activity.webView.loadUrl(url)
        popup.destroy()
        activity.cachedWebView = null
        return true
    }
}
