/*
 * Button content lambda with a ButtonScope receiver, calling Message inside that scope with fixed
 * text.
 */
package com.cyderia.app.client.ui.screen.phone.auth

import androidx.compose.runtime.Composable
import com.cyderia.app.client.ui.component.ButtonScope
import com.cyderia.app.client.ui.component.Message

internal val loginButtonLabel: @Composable ButtonScope.() -> Unit = @Composable {
    Message("Masuk atau Daftar")
}
