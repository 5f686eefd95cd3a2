/*
 * Draws the note top bar's more button. A tap only sets the shared isShowingActionSheet state to
 * true, and this button never sets it back to false.
 */
package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cyderia.app.client.ui.component.IconButton
import com.cyderia.app.client.ui.component.IconButtonSizing
import com.cyderia.app.client.ui.theme.theme

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.more_vert

/**
 * More button for the note top bar, drawn by calling the instance from a row-scoped slot. The
 * RowScope parameter is unused here.
 */
internal class NoteScreenTopBarMoreButton(
    private val isShowingActionSheet: MutableState<Boolean>,
) {
    /**
     * Fills the slot's height, adds 2.dp end padding and aligns the button to the end, so it sits
     * near the bar's trailing edge.
     */
    @Composable
    operator fun invoke(scope: RowScope) = Box(
        Modifier
            .fillMaxHeight()
            .padding(end = 2.dp),
        contentAlignment = Alignment.CenterEnd,
    ) {
        // Uses the same shape, theme and 34.dp outer size as the back button, but a 22.dp second
        // sizing value instead of 16.dp.
        IconButton(
            icon = Res.drawable.more_vert,
            onClick = { isShowingActionSheet.value = true },

            shape = RoundedCornerShape(6.dp),
            theme = theme.primary.subtleBlended,
            sizing = IconButtonSizing(34.dp, 22.dp) ,
        )
    }
}
