/*
 * Holds lowercase keywords that name registration and sign-up pages.
 */
package app.handlers

object URLEventMonitor {
    val registrationPatterns = listOf("register", "registration", "signup", "sign-up")
}
