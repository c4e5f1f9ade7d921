/*
 * Hosts the site in a full-screen WebView with a horizontal progress bar laid over its top.
 * onCreate enables JavaScript, DOM storage and popups, and hands events to MainWebViewClient and
 * MainWebChromeClient, which get this activity. It then loads the bootstrapper's URL and asks for
 * push permission. The public fields are the state those clients share: the current URL, the
 * offline flag, the popup WebView and the pending file-chooser callback.
 */
package com.tfy.bigcatch.bonus

import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import app.handlers.JsBridge
import app.handlers.MainWebChromeClient
import app.handlers.MainWebViewClient
import app.handlers.requestNotificationPermission
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar
    var cachedWebView: WebView? = null
    var uploadCallback: ValueCallback<Array<Uri>>? = null
    var currentUrl: String? = null
    var gameLoaded = false

    /**
     * Registered while the activity is constructed, as the result API expects. It passes the
     * parsed file URIs to the waiting page callback and then clears it, so each callback is
     * answered once.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        uploadCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data))
        uploadCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal)
        setContentView(FrameLayout(this).apply {
            addView(webView)
            addView(progressBar, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        })

        with(webView.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            // Popups are allowed so that window.open reaches the chrome client's onCreateWindow,
            // which can park the new window in cachedWebView.
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
        }
        webView.webViewClient = MainWebViewClient(this)
        webView.webChromeClient = MainWebChromeClient(this)
        // App.onCreate must already have set bootstrapper; url holds whatever
        // processConversionData last built, or START_URL.
        webView.loadUrl(App.bootstrapper.url)

        MainScope().launch { requestNotificationPermission() }
    }

    fun loadOfflineGame() {
        // The flag is set before the bundled offline page starts loading.
        gameLoaded = true
        webView.loadUrl("file:///android_asset/offline.html")
    }

    fun updateJsBridge(url: String?) {
        // Exposes a new JsBridge to page scripts as window.Android; WebView only injects it into
        // pages loaded after this call.
        webView.addJavascriptInterface(JsBridge(this), "Android")
    }
}
