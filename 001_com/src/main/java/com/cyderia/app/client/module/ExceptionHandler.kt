package com.cyderia.app.client.module

import io.sentry.kotlin.multiplatform.Scope
import io.sentry.kotlin.multiplatform.Sentry
import io.sentry.kotlin.multiplatform.protocol.SentryId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ExceptionHandler {
    private val _flow = MutableStateFlow<Pair<Throwable, SentryId>?>(null)
    val flow: StateFlow<Pair<Throwable, SentryId>?> = _flow.asStateFlow()

    fun throws(throwable: Throwable, sentryBlock: Scope.() -> Unit = {}) {
        // Scope changes are applied before capture, so the captured event carries them.
        Sentry.configureScope { it.sentryBlock() }
        val id = Sentry.captureException(throwable)
        // Only the latest failure is kept; a later one overwrites it until clear resets it to
        // null. Set outside configureScope, which does not run while Sentry is off.
        _flow.value = throwable to id
    }

    inline fun runCatching(block: () -> Unit = {}) {
        try {
            block()
        } catch (throwable: Throwable) {
            throws(throwable)
        }
    }

    fun clear() {
        _flow.value = null
    }
}
