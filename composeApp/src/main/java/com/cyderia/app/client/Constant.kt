package com.cyderia.app.client

/**
 * Where the app finds its services. Each value may be overridden by a system property or an
 * environment variable of the same name; the defaults point at the stand-ins on this machine.
 */
object Constant {
    private fun setting(name: String, default: String): String =
        System.getProperty(name) ?: System.getenv(name) ?: default

    val apiEndpoint = setting("CYDERIA_API_ENDPOINT", "http://localhost:8480/")
    val rpcEndpoint = setting("CYDERIA_RPC_ENDPOINT", "ws://localhost:8480/")
    val oidcEndpoint = setting("CYDERIA_OIDC_ENDPOINT", "http://localhost:8481")
    val oidcClientId = setting("CYDERIA_OIDC_CLIENT_ID", "cyderia-desktop")
    val redirectUrl = setting("CYDERIA_REDIRECT_URL", "http://localhost:8482/callback")
    val postLogoutRedirectUrl = setting("CYDERIA_POST_LOGOUT_REDIRECT_URL", "http://localhost:8482/logout")

    val mixpanelEndpoint = setting("CYDERIA_MIXPANEL_ENDPOINT", "http://localhost:8480/mixpanel/")

    // Empty keeps Sentry off
    val sentryDsn = setting("CYDERIA_SENTRY_DSN", "")
    val version = setting("CYDERIA_VERSION", "1.0.0")
}
