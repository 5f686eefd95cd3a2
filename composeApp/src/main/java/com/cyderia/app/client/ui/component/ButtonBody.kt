/*
 * Wraps a Material 3 Button with a hand hover cursor, 6dp rounded corners and no elevation, taking
 * every other setting from the constructor properties. Calling the instance as a function composes
 * the button. Its content lambda runs with a new ButtonScope as receiver, inside a Row that
 * centers children vertically and puts 6dp between them.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

@Suppress("ktlint:standard:function-naming")
internal class ButtonBody(
    val modifier: Modifier,
    val containerColor: Color,
    val contentColor: Color,
    val onClick: () -> Unit,
    val enabled: Boolean,
    val stroke: BorderStroke?,
    val contentPadding: PaddingValues,
    val interactionSource: MutableInteractionSource,
    val content: @Composable() ButtonScope.() -> Unit
) {
    @Composable
    operator fun invoke() {
        // The property is read here because a local is not in scope inside its own initializer.
        // The hover icon comes first, so the caller's modifier is chained after it.
        val modifier = Modifier
            .pointerHoverIcon(PointerIcon.Hand)
            .then(other = modifier)
        // Only the enabled colors come from the properties; disabled colors stay at Material
        // defaults.
        val colors = ButtonDefaults.buttonColors(
            containerColor,
            contentColor,
        )
        val shape = RoundedCornerShape(6.dp)
        androidx.compose.material3.Button(
            onClick = onClick,
            modifier = modifier,
            enabled = enabled,
            shape = shape,
            colors = colors,
            elevation = null,
            border = stroke,
            contentPadding = contentPadding,
            interactionSource = interactionSource,
            content = @Composable {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    content = { ButtonScope().content() },
                )
            },
        )
    }
}
