/*
 * Starts Sentry error reporting with the configured DSN and sends default personal data with
 * events.
 */
package com.cyderia.app.client.module

import com.cyderia.app.client.Constant
import io.sentry.kotlin.multiplatform.Sentry

fun initializeSentry() {
    Sentry.init { options ->
        options.dsn = Constant.sentryDsn
        options.sendDefaultPii = true
    }
}
