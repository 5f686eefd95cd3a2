/*
 * Composes an outlined Material 3 icon button sized from sizing.button, with filled-style colors,
 * a hand hover cursor and an optional border. When icon is set, scope.Icon draws it first and
 * receives the loading flag. The caller's content then runs on the same scope.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon

import org.jetbrains.compose.resources.DrawableResource

@Suppress("ktlint:standard:function-naming")
internal class IconButtonBody(
    val sizing: IconButtonSizing,
    val modifier: Modifier,
    val containerColor: Color,
    val contentColor: Color,
    val onClick: () -> Unit,
    val enabled: Boolean,
    val shape: Shape,
    val stroke: BorderStroke?,
    val interactionSource: MutableInteractionSource,
    val icon: DrawableResource?,
    val scope: ButtonScope,
    val loading: Boolean,
    val content: @Composable() ButtonScope.() -> Unit
) {
    @Composable
    operator fun invoke() {
        // Size is set before the caller's modifier, so a size the caller passes cannot make the
        // button larger than sizing.button.
        val modifier = Modifier
            .size(size = sizing.button)
            .pointerHoverIcon(PointerIcon.Hand)
            .then(other = modifier)
        // Filled colors are passed to OutlinedIconButton so the container gets a fill. Disabled
        // colors stay at defaults.
        val colors = IconButtonDefaults.filledIconButtonColors(
            containerColor,
            contentColor,
        )
        OutlinedIconButton(
            onClick = onClick,
            modifier = modifier,
            enabled = enabled,
            shape = shape,
            colors = colors,
            border = stroke,
            interactionSource = interactionSource,
            content = @Composable {
                // A null icon leaves only the caller's content.
                if (icon != null) {
                    scope.Icon(icon = icon, loading = loading)
                }
                scope.content()
            },
        )
    }
}
