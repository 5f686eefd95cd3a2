/*
 * Draws an icon button as a clickable 40dp box rather than a Material button, so its look comes
 * from the theme interaction set and the modifier set. One remembered interaction source feeds
 * both the click handling and the hover and press states. Those states pick the content colour and
 * the container modifier for the current composition. The icon and content are then composed
 * inside a provider that hands down the chosen colour and icon size.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import com.cyderia.app.client.ui.theme.BorderStroke
import com.cyderia.app.client.ui.theme.ColorSet
import com.cyderia.app.client.ui.theme.ModifierSet
import com.cyderia.app.client.ui.theme.interact
import com.cyderia.app.client.ui.theme.theme as appTheme
import com.cyderia.app.client.ui.theme.unspecifiedInteractionModifierSet
import org.jetbrains.compose.resources.DrawableResource

/**
 * Empty default: nothing is added to the ButtonScope when this content runs.
 */
val gradientButtonContent: @Composable ButtonScope.() -> Unit = {}

@Composable
fun GradientIconButton(
    icon: DrawableResource? = null,
    onClick: () -> Unit = {},
    theme: ColorSet.InteractionSet = appTheme.base.solid,
    border: BorderStroke? = null,
    shape: Shape = IconButtonDefaults.outlinedShape,
    sizing: IconButtonSizing = IconButtonSizing(),
    enabled: Boolean = true,
    loading: Boolean = false,
    modifierSet: ModifierSet.InteractionSet = unspecifiedInteractionModifierSet,
    modifier: Modifier = Modifier,
    content: @Composable ButtonScope.() -> Unit = {}
) {
    // This same source is handed to clickable below, so hover and press state reflect clicks on
    // this button; remember keeps it across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // Collecting these as state makes the button recompose whenever hover or press starts or ends,
    // so the choices below follow the pointer.
    val isHovered by interactionSource.collectIsHoveredAsState()
    val isPressed by interactionSource.collectIsPressedAsState()
    // Only the second component of the returned pair is kept; it is the colour later provided to
    // the content through ButtonOnColor.
    val (_, contentColor) = theme.interact(
        hovered = isHovered,
        pressed = isPressed,
        enabled = enabled
    )

    val modifiers = modifierSet

    // Hover is checked first, so it takes precedence over pressed and disabled; a hovered button
    // uses the hover modifiers even when pressed or disabled.
    val (currentContainerModifier, currentContentModifier) = when {
        isHovered -> modifiers.container.hover to modifiers.on.hover
        isPressed -> modifiers.container.active to modifiers.on.active
        !enabled -> modifiers.container.disabled to modifiers.on.disabled
        else -> modifiers.container.idle to modifiers.on.idle
    }

    // A null border stays null; otherwise the stroke is resolved for the same hover, press and
    // enabled state.
    val currentStroke = border?.let {
        it.interact(
            hovered = isHovered,
            pressed = isPressed,
            enabled = enabled
        )
    }
    // A new ButtonScope is made on each composition and serves as the receiver for both Icon and
    // content.
    val scope = ButtonScope()


    // The minimum interactive size is applied before the container modifier and clickable.
    // propagateMinConstraints hands the outer Box's minimum size down to the inner 40dp box.
    Box(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .then(currentContainerModifier)
            .clickable(
                interactionSource = interactionSource,
                onClick = onClick,
                enabled = enabled,
            ),
        propagateMinConstraints = true,
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            modifier = Modifier.size(40.dp),
            contentAlignment = Alignment.Center
        ) {
            // LocalMinimumInteractiveComponentSize is set to zero inside, so Material components
            // in the content add no touch-size padding of their own on top of the outer box's.
            CompositionLocalProvider(
                ButtonOnColor provides contentColor,
                IconSize provides sizing.icon,
                LocalMinimumInteractiveComponentSize provides 0.dp,
            ) {
                // The icon is composed before content, so content draws over it.
                icon?.let { scope.Icon(it, loading) }
                scope.content()
            }
        }
    }
}
