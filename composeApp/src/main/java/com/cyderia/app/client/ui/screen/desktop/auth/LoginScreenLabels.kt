/*
 * Holds the login button's label as a composable lambda that runs in a ButtonScope and renders a
 * single Message.
 */
package com.cyderia.app.client.ui.screen.desktop.auth

import androidx.compose.runtime.Composable
import com.cyderia.app.client.ui.component.ButtonScope
import com.cyderia.app.client.ui.component.Message

object LoginScreenLabels {
    // Label content of the login button
    internal val loginButtonLabel: @Composable ButtonScope.() -> Unit = {
        Message("Masuk atau Daftar")
    }
}
