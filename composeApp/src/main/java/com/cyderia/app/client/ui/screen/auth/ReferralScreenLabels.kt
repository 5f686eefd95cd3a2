package com.cyderia.app.client.ui.screen.auth

import androidx.compose.runtime.Composable
import com.cyderia.app.client.ui.component.ButtonScope
import com.cyderia.app.client.ui.component.Message

/**
 * Lambda stabil untuk [Message] di bawah, mencegah recompose tak perlu.
 */
internal val skipButtonLabel: @Composable ButtonScope.() -> Unit = {
    Message("Lewati")
}
