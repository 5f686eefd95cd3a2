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
        // Scope changes apply to this captured event only, not to later ones.
        val id = Sentry.captureException(throwable) { it.sentryBlock() }
        // Only the latest failure is kept; a later one overwrites it until clear resets it to
        // null. Set outside the scope block, which does not run while Sentry is off.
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
