package com.cyderia.app.client.ui.screen.desktop.main

import androidx.compose.runtime.Composable

// Empty content slot.
internal val `lambda$721471492`: @Composable () -> Unit = @Composable {
}
