/*
 * Robolectric tests drive the app against the stub SDKs. They cover the splash-to-main launch with
 * and without attribution, the WebView clients' link handling, error and blank-page fallbacks, the
 * JavaScript bridge, popups, file upload and the push permission request. Tests call client
 * callbacks directly and read the shadow WebView's last loaded URL. The AppsFlyerLib singleton and
 * the Bootstrapper flag live for the whole process, so they are reset before each test.
 */
package com.tfy.bigcatch.bonus

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.os.*
import android.os.Looper.getMainLooper
import android.view.View
import android.webkit.*
import android.webkit.WebChromeClient.FileChooserParams
import app.handlers.JsBridge
import bootstrap.Bootstrapper
import bootstrap.Bootstrapper.Companion.START_URL
import com.appsflyer.AppsFlyerLib
import java.lang.reflect.Proxy
import java.time.Duration.ofSeconds
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val appsFlyer = AppsFlyerLib.getInstance()
    // Built on first use, so tests that only run the splash path never create this activity.
    private val main by lazy { buildActivity(MainActivity::class.java).setup().get() }
    private val web get() = main.webView
    private val client get() = web.webViewClient
    private val chrome get() = web.webChromeClient!!
    private val lastUrl get() = shadowOf(web).lastLoadedUrl
    private val offline = "file:///android_asset/offline.html"

    @Before
    fun reset() {
        Bootstrapper.conversionDone = false
        // Null attribution makes the stub SDK report conversion failure.
        appsFlyer.attribution = null
        appsFlyer.events.clear()
    }

    // Runs the splash and advances the main looper by the given seconds, so the stub's posted
    // start answer or the ten-second timeout can fire. It then builds MainActivity from the intent
    // the splash started and returns the URL it loaded.
    private fun launchedUrl(seconds: Long): String {
        val splash = buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idleFor(ofSeconds(seconds))
        return shadowOf(buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity!!).setup().get().webView).lastLoadedUrl
    }

    // A dynamic proxy stands in for the request: getUrl returns the given URL, and every other
    // method answers mainFrame, which only suits Boolean getters such as isForMainFrame.
    private fun request(url: String, mainFrame: Boolean = true) = Proxy.newProxyInstance(javaClass.classLoader,
        arrayOf(WebResourceRequest::class.java)) { _, method, _ -> if (method.name == "getUrl") Uri.parse(url) else mainFrame } as WebResourceRequest

    private fun bridge(): JsBridge {
        // Relies on onPageStarted registering the Android interface before it is read back.
        client.onPageStarted(web, START_URL, null)
        return shadowOf(web).getJavascriptInterface("Android") as JsBridge
    }

    @Test
    fun attributionReachesTheStartUrl() {
        appsFlyer.attribution = mapOf("campaign" to "spring sale")
        // Attribution entries become query parameters, and Uri.Builder encodes the space as %20.
        assertEquals("$START_URL?campaign=spring%20sale", launchedUrl(1))
    }

    @Test
    fun conversionFailureOpensThePlainUrl() {
        // reset() leaves attribution null, so the stub reports failure and no parameters are
        // added.
        assertEquals(START_URL, launchedUrl(1))
    }

    @Test
    fun silentAppsFlyerTimesOutToThePlainUrl() {
        // Re-initialising with a null listener detaches the conversion listener, so only the
        // ten-second splash timeout can move on.
        appsFlyer.init(App.APPSFLYER_DEV_KEY, null, RuntimeEnvironment.getApplication())
        assertEquals(START_URL, launchedUrl(10))
    }

    @Test
    fun siteLoadsAndFollowsUrl() {
        chrome.onProgressChanged(web, 100)
        assertEquals(View.GONE, main.progressBar.visibility)
        client.onPageFinished(web, "${START_URL}lobby")
        assertEquals("${START_URL}lobby", main.currentUrl)
    }

    @Test
    fun outsideAppsOpenAndUnhandledLinksAreLogged() {
        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:+100200")))
        assertEquals("tel:+100200", shadowOf(main).nextStartedActivity.dataString)
        assertTrue(client.shouldOverrideUrlLoading(web, request("intent:#Intent;component=a.b/.C;end")))
        assertNull(shadowOf(main).nextStartedActivity.component)
        shadowOf(main.application).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(web, request("whatsapp://send")))
        assertEquals("Cannot open: whatsapp://send", ShadowLog.getLogsForTag("MainActivity").single().msg)
    }

    @Test
    fun errorsAndBlankPagesFallBackOffline() {
        // A failed subresource (not the main frame) must not trigger the fallback. With the
        // shadow's default content height, the page counts as blank only once seven seconds of
        // looper time pass.
        client.onReceivedError(web, request("${START_URL}a.js", false), null)
        client.onPageFinished(web, START_URL)
        assertEquals(START_URL, lastUrl)
        shadowOf(getMainLooper()).idleFor(ofSeconds(7))
        assertEquals(offline, lastUrl)
        web.loadUrl(START_URL)
        // A main-frame load error switches to the offline page at once, and so does a main-frame
        // HTTP 404.
        client.onReceivedError(web, request(START_URL), object : WebResourceError() {
            override fun getErrorCode() = 0
            override fun getDescription() = "offline"
        })
        assertEquals(offline, lastUrl)
        web.loadUrl(START_URL)
        client.onReceivedHttpError(web, request(START_URL), WebResourceResponse(null, null, 404, "Not Found", null, null))
        assertEquals(offline, lastUrl)
    }

    @Test
    @Config(shadows = [ShadowFullScreenPage::class])
    fun fullScreenPageStays() {
        // Content height 200 at scale 3 gives 600, which fills the 600-pixel-tall view, so the
        // page is kept after the seven-second check.
        web.bottom = 600
        client.onPageFinished(web, START_URL)
        shadowOf(getMainLooper()).idleFor(ofSeconds(7))
        assertEquals(START_URL, lastUrl)
    }

    @Test
    fun bridgeGivesUidAndLogsDeposit() {
        // Pages get the same UID the stub SDK reports, and a deposit becomes one af_purchase event
        // with string revenue and currency.
        assertEquals(appsFlyer.getAppsFlyerUID(main), bridge().getAppsFlyerUID())
        bridge().onDeposit("25.5", "USD")
        assertEquals("af_purchase" to mapOf("af_revenue" to "25.5", "af_currency" to "USD"), appsFlyer.events.single())
    }

    @Test
    fun registrationIsLoggedOncePerInstall() {
        // Only registration-like URLs count. SignUp matches, so case is ignored. The later bridge
        // call adds nothing because the once-per-install flag is already set.
        client.onPageFinished(web, "${START_URL}about")
        assertEquals(0, appsFlyer.events.size)
        client.onPageFinished(web, "${START_URL}SignUp/done")
        assertEquals("af_complete_registration", appsFlyer.events.single().first)
        bridge().onRegistration()
        assertEquals(1, appsFlyer.events.size)
    }

    @Test
    fun popupFirstLinkOpensInMainWebView() {
        // onCreateWindow fills this transport with the popup WebView. The popup's first navigation
        // is redirected into the main WebView and the cached popup is dropped.
        val message = Message.obtain(Handler(getMainLooper())).apply { obj = web.WebViewTransport() }
        assertTrue(chrome.onCreateWindow(web, false, true, message))
        val popup = main.cachedWebView!!
        popup.webViewClient.shouldOverrideUrlLoading(popup, request("${START_URL}promo"))
        assertEquals("${START_URL}promo", lastUrl)
        assertNull(main.cachedWebView)
    }

    @Test
    @Config(shadows = [ShadowFileChooserParams::class])
    fun chosenFileReachesThePage() {
        // Minimal chooser params; receiveResult delivers the result for this plain intent to the
        // activity's launcher.
        val params = object : FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        // The callback checks that the chosen URI arrives; uploadCallback being null afterwards
        // shows it was answered and cleared.
        chrome.onShowFileChooser(web, { assertEquals("content://files/1", it!!.single().toString()) }, params)
        shadowOf(main).receiveResult(params.createIntent(), RESULT_OK, Intent().setData(Uri.parse("content://files/1")))
        assertNull(main.uploadCallback)
    }

    @Test
    fun pushPermissionIsRequested() {
        // Building the activity launches the permission coroutine on the main dispatcher, and
        // idling the looper runs it. Robolectric grants no notification permission, hence
        // granted=false.
        buildActivity(MainActivity::class.java).setup()
        shadowOf(getMainLooper()).idle()
        assertEquals("notification permission requested, granted=false", ShadowLog.getLogsForTag("OneSignal").single().msg)
    }
}

// Robolectric has no WebView provider to parse a chooser's result.
@Implements(FileChooserParams::class)
class ShadowFileChooserParams {
    /**
     * Ignores resultCode and wraps the returned data URI in a one-element array, or gives null
     * when there is none.
     */
    companion object {
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?) = data?.data?.let { arrayOf(it) }
    }
}

@Implements(WebView::class)
class ShadowFullScreenPage : ShadowWebView() {
    /**
     * Fixed measurements make any page appear 600 pixels tall.
     */
    @Implementation fun getContentHeight() = 200
    @Implementation fun getScale() = 3f
}
