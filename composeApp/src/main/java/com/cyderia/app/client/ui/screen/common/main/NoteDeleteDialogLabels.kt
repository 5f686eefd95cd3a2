/*
 * Provides fixed button-scoped labels: Hapus for the danger button and Batal for the outlined
 * secondary button.
 */
package com.cyderia.app.client.ui.screen.common.main

import androidx.compose.runtime.Composable
import com.cyderia.app.client.ui.component.ButtonScope
import com.cyderia.app.client.ui.component.Message

internal val dangerLabel: @Composable (ButtonScope.() -> Unit) = {
    Message("Hapus")
}

internal val outlinedSecondaryLabel: @Composable (ButtonScope.() -> Unit) = {
    Message("Batal")
}
