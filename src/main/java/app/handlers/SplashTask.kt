/*
 * Runnable posted by SplashActivity, where the integer action picks the step. Actions 0, 3 and
 * unknown values go straight to main. Action 1 first signals the AppsFlyer start, then processes
 * absent conversion data with the flag set. Action 2 reposts itself as action 3 after 800 ms.
 */
package app.handlers

import com.tfy.bigcatch.bonus.App
import com.tfy.bigcatch.bonus.SplashActivity
import bootstrap.Bootstrapper

class SplashTask(
    private val activity: SplashActivity,
    private val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                activity.navigateToMain()
            }
            1 -> {
                Bootstrapper.onAppsFlyerStarted(activity)
                App.bootstrapper.processConversionData(activity, null, true)

                activity.navigateToMain()
            }
            2 -> {
                activity.handler.postDelayed(SplashTask(activity, 3), 800L)
            }
            else -> {
                activity.navigateToMain()
            }
        }
    }
}
