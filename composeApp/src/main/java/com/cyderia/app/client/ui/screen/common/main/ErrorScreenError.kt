/*
 * Holds the changeable title, message, stack trace and icon that ErrorScreen fills from an
 * exception and adjusts before passing them to ErrorPanel.
 */
package com.cyderia.app.client.ui.screen.common.main

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.icon_circle_failure

import org.jetbrains.compose.resources.DrawableResource

internal class ErrorScreenError(title: String, exception: Throwable) {
    var title: String = title
    /**
     * Uses default text when the exception has no message.
     */
    var message: String = exception.message ?: "Terjadi kesalahan saat menjalankan aplikasi"
    // Assigning always clears the stack trace
    var stackTrace: String? = exception.stackTraceToString()
        set(value) { field = null }
    var icon: DrawableResource = Res.drawable.icon_circle_failure
}
