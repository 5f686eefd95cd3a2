/*
 * Shows failures as a modal error dialog. The public ErrorDialog turns a Failure into a title,
 * message and stack-trace text, with fixed texts for connection errors, and passes them to the
 * private ErrorDialog. That overload wraps ErrorPanel in a Modal. ErrorPanel lays out the icon,
 * title, message, optional id and scrollable detail, plus a copy button and a close button that
 * each appear only when their input is present.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cyderia.app.client.module.ClipboardManager
import com.cyderia.app.shared.model.Failure
import com.cyderia.app.shared.model.isConnectionException

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.copy
import velsadex.composeapp.generated.resources.icon_circle_failure

import org.jetbrains.compose.resources.DrawableResource
import org.koin.compose.koinInject

val copyButtonContent: @Composable ButtonScope.() -> Unit = {
    Icon(Res.drawable.copy)
    Message("Salin Pesan")
}

val closeButtonContent: @Composable ButtonScope.() -> Unit = {
    Message("Tutup")
}

/**
 * onDismissRequest is not forwarded to ErrorPanel, so the panel shows no outlined close button
 * here; dismissal goes through the CloseButton instead.
 */
@Composable
private fun ErrorDialog(
    id: String? = "",
    title: String,
    message: String,
    stackTrace: String,
    icon: DrawableResource? = null,
    onDismissRequest: (() -> Unit)? = null,
) {
    // With no callback the modal gets an empty lambda, so outside dismiss requests do nothing.
    Modal(
        onDismissRequest = onDismissRequest ?: {}
    ) {
        if (onDismissRequest != null) {
            CloseButton(onClick = onDismissRequest)
        }
        ErrorPanel(
            id = id,
            title = title,
            message = message,
            stackTrace = stackTrace,
            icon = icon,
        )
    }
}

@Composable
fun ModalScope.ErrorPanel(
    id: String? = null,
    title: String? = null,
    message: String? = null,
    stackTrace: String? = null,
    icon: DrawableResource? = null,
    onDismissRequest: (() -> Unit)? = null,
) {
    // Resolved from Koin on each composition; used only by the copy button.
    val clipboardManager: ClipboardManager = koinInject()
    Body(24.dp) {
        // Icon
        Icon(icon ?: Res.drawable.icon_circle_failure)

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Title
            this@Body.Title(title.orEmpty())

            // Message
            this@Body.Message(message.orEmpty())

            // A blank id such as the "" default hides the id row.
            if (!id.isNullOrBlank()) {
                ErrorId(id)
            }
        }

        if (!stackTrace.isNullOrBlank()) {
            ErrorDetail(
                message = stackTrace,
                modifier = Modifier.weight(1f, false)
            )
        }

        // The button row is skipped entirely when it would have no buttons.
        if (!stackTrace.isNullOrBlank() || onDismissRequest != null) {
            ButtonSet { modifier ->
                if (!stackTrace.isNullOrBlank()) {
                    PrimaryButton(
                        onClick = { clipboardManager.copyToClipboard(stackTrace) },
                        modifier = modifier,
                        content = copyButtonContent,
                    )
                }

                if (onDismissRequest != null) {
                    OutlinedSecondaryButton(
                        onClick = onDismissRequest,
                        modifier = modifier,
                        content = closeButtonContent,
                    )
                }
            }
        }
    }
}

@Composable
fun ErrorDialog(
    failure: Failure<*>,
    id: String? = "",
    title: String? = null,
    message: String? = null,
    icon: DrawableResource? = null,
    onDismiss: (() -> Unit)? = null,
) {
    // A connection error gives an empty trace, which hides both the detail and the copy button.
    // Without a custom message, only the failure's trace is shown. With one, the failure's own
    // message leads, e.g. "Timeout" and "at X" become "Timeout\nat X".
    val _stackTrace = when {
        failure.isConnectionException() -> ""
        message == null -> failure.stackTrace.orEmpty()
        else -> "${failure.message}\n${failure.stackTrace}".trim()
    }
    val _title = when {
        failure.isConnectionException() -> "Tidak ada koneksi Internet"
        else -> title ?: "Terjadi Kesalahan"
    }
    // A custom message replaces failure.message in the dialog body; the failure message still
    // reaches the copyable detail via _stackTrace.
    val _message = when {
        failure.isConnectionException() -> "Pastikan anda terhubung dengan jaringan Internet yang stabil dan coba lagi"
        else -> message ?: failure.message
    }
    ErrorDialog(
        id = id,
        title = _title,
        message = _message,
        stackTrace = _stackTrace,
        icon = icon,
        onDismissRequest = onDismiss,
    )
}
