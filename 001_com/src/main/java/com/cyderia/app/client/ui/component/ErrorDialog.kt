package com.cyderia.app.client.ui.component

import androidx.compose.runtime.Composable
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.copy

/**
 * The icon is emitted before the label, so it leads the text.
 */
val copyButtonContent: @Composable ButtonScope.() -> Unit = {
    Icon(Res.drawable.copy)
    Message("Salin Pesan")
}

/**
 * Label only, with no icon.
 */
val closeButtonContent: @Composable ButtonScope.() -> Unit = {
    Message("Tutup")
}
