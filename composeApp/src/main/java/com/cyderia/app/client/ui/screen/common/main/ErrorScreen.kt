/*
 * Picks what to show for an optional error and renders it as a panel. ErrorBoundary chooses
 * between the normal content, an error screen, or both. ErrorScreen fills an ErrorScreenError from
 * the exception, then overrides its fields according to the exception type. It renders ErrorPanel
 * either in a dialog or on a full-screen backdrop, and allows dismissal only for Recoverable
 * errors.
 */
package com.cyderia.app.client.ui.screen.common.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.cyderia.app.client.module.Recoverable
import com.cyderia.app.client.module.platform.InstanceException
import com.cyderia.app.client.ui.component.DotPattern
import com.cyderia.app.client.ui.component.ErrorPanel
import com.cyderia.app.client.ui.component.ModalLayout
import com.sun.jna.platform.win32.WinError

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.gradient_background

import org.jetbrains.compose.resources.painterResource

@Composable
fun ErrorBoundary(
    exception: Throwable? = null,
    id: String? = null,
    onDismissRequest: () -> Unit = {},
    content: @Composable () -> Unit = {},
) {
    // Both branches below use this lambda, so they share one title and dismiss callback, and a
    // null id becomes an empty string.
    val errorScreen: @Composable (Throwable) -> Unit = { ex ->
        ErrorScreen(
            exception = ex,
            title = "Terjadi Kesalahan",
            id = id.orEmpty(),
            onDismissRequest = onDismissRequest
        )
    }

    // With no exception only the content renders. A Recoverable exception draws the error over
    // content that stays composed. Any other exception replaces the content entirely.
    if (exception === null || exception is Recoverable) {
        content()
        if (exception is Recoverable) errorScreen(exception)
    } else {
        errorScreen(exception)
    }
}

@Composable
fun ErrorScreen(
    exception: Throwable,
    title: String = "Gagal menjalankan aplikasi",
    id: String = "",
    onDismissRequest: () -> Unit = {},
) {
    // Starts from the given title, the exception message or default text, the full stack trace and
    // the failure icon, which the branches below may overwrite.
    val headError = ErrorScreenError(title, exception)

    when (exception) {
        is InstanceException.PlatformError -> {
            // Only the sharing-violation code changes the text; any other platform error code
            // keeps the defaults.
            when (exception.code) {
                // Another instance of the application is already running
                WinError.ERROR_SHARING_VIOLATION -> {
                    headError.title = "Gagal Memulai aplikasi"
                    headError.message = "Tidak dapat menjalankan lebih dari satu aplikasi secara bersamaan."
                    headError.stackTrace = null
                }
            }
        }

        is ExceptionUI -> {
            // Each override falls back to the current value, so an ExceptionUI with a null msg
            // still shows the exception's own message.
            headError.title = exception.title ?: headError.title
            headError.message = exception.msg ?: headError.message
            headError.icon = exception.icon ?: headError.icon
            // The stackTrace setter clears the field whatever is assigned, so setting null here
            // hides it.
            if (exception.hideStackTrace) headError.stackTrace = null
        }
    }

    // A non-Recoverable error passes null as the panel's dismiss action, so that error cannot be
    // closed from the panel.
    val canDismiss = (exception is Recoverable)
    // Only an ExceptionUI with useDialog set opens in a dialog; every other exception gets the
    // full-screen layout.
    val expose = (exception is ExceptionUI) && exception.useDialog
    val modalLayout : @Composable () -> Unit = {
        ModalLayout(
            modifier = Modifier.border(
                BorderStroke(width = 0.dp, color = MaterialTheme.colorScheme.outline),
                shape = RoundedCornerShape(12.dp)
            ),
        ) {
             ErrorPanel(
                id = id,
                title = headError.title,
                message = headError.message,
                stackTrace = headError.stackTrace,
                icon = headError.icon,
                onDismissRequest = if (canDismiss) onDismissRequest else null,
            )
        }
    }

    if (expose) {
        // Keyed on both values so the dialog gets a fresh callback when they change; for a
        // non-Recoverable error a dialog dismiss request does nothing.
        val onDismiss = remember(canDismiss, onDismissRequest) {
            { if (canDismiss) onDismissRequest() }
        }

        // Turning off the platform default width lets the padded panel size itself.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            Box(Modifier.padding(16.dp), contentAlignment = Alignment.TopStart) {
                modalLayout()
            }
        }
    } else {
        // Full-screen layout: the gradient is cropped to fill, the dot pattern covers the lower
        // half, and the panel sits centred on top.
        Box(contentAlignment = Alignment.Center) {
            // Background
            Image(
                painter = painterResource(Res.drawable.gradient_background),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            DotPattern(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.5f)
                    .align(Alignment.BottomCenter)
            )
            Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                modalLayout()
            }
        }
    }
}
