/*
 * Handles popup windows, load progress and file uploads for the main WebView, keeping the state on
 * MainActivity. The one live popup is kept in cachedWebView. The progress bar tracks loading. The
 * pending file callback is kept in uploadCallback, where resultLauncher's result is expected to
 * answer it.
 */
package app.handlers

import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.tfy.bigcatch.bonus.MainActivity

/**
 * WebChromeClient для основного WebView
 */
class MainWebChromeClient(
    private val activity: MainActivity
) : WebChromeClient() {

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        // Очищаем старый кэш
        activity.cachedWebView?.destroy()

        // Создаем НОВЫЙ popup WebView
        val popup = WebView(activity)
        // The popup's client sends its first navigation to the main WebView and then destroys the
        // popup.
        popup.webViewClient = PopupWebViewClient(activity, popup)

        // Attaching the popup to the transport and sending the message is what makes the new
        // window load into it; with a null message nothing is attached.
        val transport = resultMsg?.obj as? WebView.WebViewTransport
        transport?.webView = popup
        resultMsg?.sendToTarget()

        // Кэшируем popup WebView
        activity.cachedWebView = popup

        return true
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        activity.progressBar.progress = newProgress
        // Progress 40 shows the bar at 40; progress 100 hides it.
        activity.progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // An earlier request still waiting is answered with null, as cancelled, before the new
        // callback replaces it.
        activity.uploadCallback?.onReceiveValue(null)
        activity.uploadCallback = filePathCallback

        val intent = fileChooserParams?.createIntent()
        if (intent != null) {
            activity.resultLauncher.launch(intent)
        } else {
            // Without an intent there is nothing to launch, so the request is answered at once
            // with null and cleared.
            activity.uploadCallback?.onReceiveValue(null)
            activity.uploadCallback = null
        }
        // True on both paths tells WebView this code has taken over the callback.
        return true
    }
}
