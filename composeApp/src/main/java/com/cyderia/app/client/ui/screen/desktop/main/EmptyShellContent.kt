package com.cyderia.app.client.ui.screen.desktop.main

import androidx.compose.runtime.Composable

// Empty content slot.
internal val emptyShellContent: @Composable () -> Unit = @Composable {
}
