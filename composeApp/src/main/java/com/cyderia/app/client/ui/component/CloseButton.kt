/*
 * Composes an icon button showing the close drawable tinted black900, with a hand hover cursor and
 * a button twice the icon size.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.cyderia.app.client.ui.theme.black900

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.close

import org.jetbrains.compose.resources.painterResource

@Composable
fun CloseButton(
    onClick: () -> Unit = {},
    iconSize: Dp = 20.dp,
    modifier: Modifier = Modifier,
) {
    // The button is sized to double iconSize, so the default 20dp icon gets a 40dp button. That
    // size comes after the caller's modifier, so a size set by the caller bounds it.
    IconButton(
        onClick = onClick,
        content = {
            Icon(
                painter = painterResource(Res.drawable.close),
                contentDescription = "close",
                modifier = Modifier.size(size = iconSize),
                tint = black900,
            )
        },
        modifier = Modifier
            .pointerHoverIcon(PointerIcon.Hand)
            .then(other = modifier)
            .size(size = iconSize * 32f / 16f),
    )
}
