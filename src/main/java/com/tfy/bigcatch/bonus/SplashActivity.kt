/*
 * Shows a spinner until attribution settles, then hands over to MainActivity. If conversion has
 * already finished, it posts straight away. Otherwise it hooks Bootstrapper.onDone and also
 * schedules a ten-second timeout, and whichever fires first wins.
 */
package com.tfy.bigcatch.bonus

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import app.handlers.SplashTask
import bootstrap.Bootstrapper

class SplashActivity : Activity() {
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProgressBar(this))

        if (Bootstrapper.conversionDone) {
            handler.post(SplashTask(this, 0))
        } else {
            Bootstrapper.onDone = { handler.post(SplashTask(this, 2)) }
            handler.postDelayed(SplashTask(this, 1), 10_000L)
        }
    }

    fun navigateToMain() {
        // Clears every pending post and the onDone hook, so the other path cannot fire after
        // navigation.
        handler.removeCallbacksAndMessages(null)
        Bootstrapper.onDone = null
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
