package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cyderia.app.client.ui.component.IconButton
import com.cyderia.app.client.ui.component.IconButtonSizing
import com.cyderia.app.client.ui.theme.theme

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.chevron_left

/**
 * Back button for the note top bar, drawn by calling the instance. onBack runs on every tap.
 */
internal class NoteScreenTopBarBackButton(
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke() = Box(
        Modifier
            .fillMaxHeight()
            .padding(start = 2.dp),
        contentAlignment = Alignment.CenterEnd,
    ) {
        // Corner shape, background and 34.dp sizing match the more button in NoteScreenTopBarMoreButton.
        IconButton(
            icon = Res.drawable.chevron_left,
            onClick = onBack,

            shape = RoundedCornerShape(6.dp),
            theme = theme.primary.subtleBlended,
            sizing = IconButtonSizing(34.dp, 16.dp),
        )
    }
}
