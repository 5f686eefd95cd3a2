package com.cyderia.app.client.ui.component

import androidx.compose.runtime.Composable

/**
 * Adds no decoration; the field appears only because innerTextField is invoked here.
 */
val selectableTextContent: @Composable (innerTextField: @Composable () -> Unit) -> Unit = { innerTextField ->
    innerTextField()
}
