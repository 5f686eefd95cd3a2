/*
 * Builds the app's buttons: a themed Button, preset variants that only choose a color set and an
 * optional 1.dp border, and an IconButton with sizing and a loading state. Each button owns an
 * interaction source whose hover and press states are combined with enabled (and active, for
 * Button) into container, content and border colors. These are passed to ButtonBody or
 * IconButtonBody. The content color and icon size travel down through composition locals, which
 * the ButtonScope helpers Icon and Loading read; Message and Badge draw text.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.cyderia.app.client.ui.theme.BorderStroke
import com.cyderia.app.client.ui.theme.ColorSet
import com.cyderia.app.client.ui.theme.blue200
import com.cyderia.app.client.ui.theme.blue700
import com.cyderia.app.client.ui.theme.interact
import com.cyderia.app.client.ui.theme.theme
import com.cyderia.app.client.ui.theme.toStroke

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Outside a Button or IconButton this stays Unspecified, and a Material Icon given an Unspecified
 * tint draws with no tint.
 */
val ButtonOnColor = compositionLocalOf<Color> { Color.Unspecified }
/**
 * Only IconButton overrides this, so icons inside a plain Button are always 14.dp.
 */
val IconSize = compositionLocalOf { 14.dp }

/**
 * Base for every preset below. theme supplies the fill and content colors, and border, when given,
 * is resolved separately against the same flags. Every preset keeps the default 12.dp by 8.dp
 * contentPadding, since none passes its own.
 */
@Composable
fun Button(
    onClick: () -> Unit = {},
    theme: ColorSet.InteractionSet = com.cyderia.app.client.ui.theme.theme.base.solid,
    border: BorderStroke? = null,
    enabled: Boolean = true,
    active: Boolean = false,

    contentPadding: PaddingValues = PaddingValues(
        horizontal = 12.dp,
        vertical = 8.dp,
    ),
    modifier: Modifier = Modifier,
    content: @Composable ButtonScope.() -> Unit = {},
) {
    // Remembered so hover and press state survive recomposition. The same source goes to
    // ButtonBody, so interactions there drive the colors computed below.
    val interactionSource = remember { MutableInteractionSource() }
    // Both start false and change only as ButtonBody reports hover and press into
    // interactionSource.
    val isHovered by interactionSource.collectIsHoveredAsState()
    val isPressed by interactionSource.collectIsPressedAsState()

    // Recomputed on each recomposition from the hover, press, enabled and active flags.
    val (containerColor, contentColor) = theme.interact(
        isHovered,
        isPressed,
        enabled,
        active,
    )

    // With no border given, borderColor stays null.
    val borderColor = if (border != null) {
        // The border gets the same four flags as the fill, so both change together on hover, press
        // or when disabled.
        border.interact(
            isHovered,
            isPressed,
            enabled,
            active,
        )
    } else null

    // A minimum size of 0.dp keeps Material children from padding themselves up to a touch target,
    // so the button's size comes from contentPadding and its content.
    CompositionLocalProvider(
        ButtonOnColor provides contentColor,
        LocalMinimumInteractiveComponentSize provides(0.dp),
    ) {
        // ButtonBody returns a composable function. The trailing () invokes it here, inside the
        // provided locals, so it sees the values set above.
        ButtonBody(
            modifier,
            containerColor,
            contentColor,
            onClick,
            enabled,
            borderColor,
            contentPadding,
            interactionSource,
            content
        )()
    }
}

/**
 * Primary colors from the tinted set, with no border.
 */
@Composable
fun TintedPrimaryButton(
    onClick: () -> Unit = {},
    enabled: Boolean = true,
    active: Boolean = false,
    modifier: Modifier = Modifier,
    content: @Composable ButtonScope.() -> Unit
) {
    Button(
        onClick,
        theme.primary.tinted,
        enabled = enabled,
        active = active,
        modifier = modifier,
        content = content
    )
}

/**
 * Secondary subtle colors, with a 1.dp border drawn from the same set's border colors.
 */
@Composable
fun OutlinedSecondaryButton(
    onClick: () -> Unit = {},
    enabled: Boolean = true,
    active: Boolean = false,
    modifier: Modifier = Modifier,
    content: @Composable ButtonScope.() -> Unit
) {
    Button(
        onClick,
        theme.secondary.subtle,
        border = theme.secondary.subtle.border.toStroke(1.dp),
        enabled = enabled,
        active = active,
        modifier = modifier,
        content = content
    )
}

/**
 * Like OutlinedSecondaryButton, but built from the primary subtleBlended set and its border.
 */
@Composable
fun OutlinedPrimaryButton(
    onClick: () -> Unit = {},
    enabled: Boolean = true,
    active: Boolean = false,
    modifier: Modifier = Modifier,
    content: @Composable ButtonScope.() -> Unit
) {
    Button(
        onClick,
        theme.primary.subtleBlended,
        border = theme.primary.subtleBlended.border.toStroke(1.dp),
        enabled = enabled,
        active = active,
        modifier = modifier,
        content = content
    )
}

/**
 * Solid primary colors, with no border.
 */
@Composable
fun PrimaryButton(
    onClick: () -> Unit = {},
    enabled: Boolean = true,
    active: Boolean = false,

    modifier: Modifier = Modifier,
    content: @Composable ButtonScope.() -> Unit
) {
    Button(
        onClick,
        theme.primary.solid,
        enabled = enabled,
        active = active,
        modifier = modifier,
        content = content
    )
}

/**
 * Solid danger colors, with no border.
 */
@Composable
fun DangerButton(
    onClick: () -> Unit = {},
    enabled: Boolean = true,
    active: Boolean = false,
    modifier: Modifier = Modifier,
    content: @Composable ButtonScope.() -> Unit
) {
    Button(
        onClick,
        theme.danger.solid,
        enabled = enabled,
        active = active,
        modifier = modifier,
        content = content
    )
}

/**
 * Subtle danger colors, with a matching 1.dp border.
 */
@Composable
fun OutlinedDangerButton(
    onClick: () -> Unit = {},
    enabled: Boolean = true,
    active: Boolean = false,
    modifier: Modifier = Modifier,
    content: @Composable ButtonScope.() -> Unit
) {
    Button(
        onClick,
        theme.danger.subtle,
        border = theme.danger.subtle.border.toStroke(1.dp),
        enabled = enabled,
        active = active,
        modifier = modifier,
        content = content
    )
}

/**
 * Takes no active flag and no contentPadding. sizing.icon sets the size for icons in its content,
 * and icon, loading, scope and content are all passed to IconButtonBody.
 */
@Composable
fun IconButton(
    icon: DrawableResource? = null,
    onClick: () -> Unit = {},
    theme: ColorSet.InteractionSet = com.cyderia.app.client.ui.theme.theme.base.solid,
    border: BorderStroke? = null,
    shape: Shape = IconButtonDefaults.outlinedShape,

    sizing: IconButtonSizing = IconButtonSizing(),

    enabled: Boolean = true,
    loading: Boolean = false,

    modifier: Modifier = Modifier,
    content: @Composable ButtonScope.() -> Unit = {},
) {
    // Each IconButton owns its own source, so hovering one never changes another's colors.
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered by interactionSource.collectIsHoveredAsState()
    val isPressed by interactionSource.collectIsPressedAsState()

    // Unlike Button, no active flag is passed here.
    val (containerColor, contentColor) = theme.interact(
        isHovered,
        isPressed,
        enabled,
    )

    // Resolved from hover, press and enabled only, matching the fill colors above.
    val borderColor = if (border != null) {
        border.interact(
            isHovered,
            isPressed,
            enabled,
        )
    } else null

    // A fresh scope is created on every recomposition. It is not remembered.
    val scope = ButtonScope()
    // ButtonOnColor, IconSize and the 0.dp minimum apply to everything IconButtonBody composes,
    // including the caller's content.
    CompositionLocalProvider(
        ButtonOnColor provides contentColor,
        IconSize provides sizing.icon,
        LocalMinimumInteractiveComponentSize provides 0.dp,
    ) {
        // Invoked at once with the trailing (), the same way Button invokes ButtonBody.
        IconButtonBody(
            sizing,
            modifier,
            containerColor,
            contentColor,
            onClick,
            enabled,
            shape,
            borderColor,
            interactionSource,
            icon,
            scope,
            loading,
            content,
        )()
    }
}

/**
 * Default style: 14.sp text with a line height of 1.3 times the font size, about 18.2.sp.
 */
@Composable
fun ButtonScope.Message(
    text: String,
    style: TextStyle = TextStyle.Default.copy(
        fontSize = 14.sp,
        lineHeight = 1.3.em,
    ),
    modifier: Modifier = Modifier
) {
    // Modifier.then(modifier) gives the caller's modifier unchanged, so it applies as passed.
    Text(
        text = text,
        modifier = Modifier.then(modifier),
        style = style
    )
}

@Composable
fun ButtonScope.Badge(
    text: String,
    modifier: Modifier = Modifier
) {
    // background comes before padding, so the rounded blue200 box also covers the 2.dp horizontal
    // padding. The blue700 text color is fixed and ignores ButtonOnColor.
    Text(
        text = text,
        modifier = modifier
            .background(blue200,RoundedCornerShape(4.dp))
            .padding(horizontal = 2.dp),
        color = blue700,

        fontSize = 12.sp,
    )
}

/**
 * Drawn at IconSize (14.dp in a Button, sizing.icon in an IconButton) and tinted with
 * ButtonOnColor, so the icon follows the button's state colors.
 */
@Composable
fun ButtonScope.Icon(
    icon: DrawableResource,
    loading: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // While loading, the icon's painter is not loaded and the spinner takes its place.
    if (!loading) {
        // painterResource runs only in this branch, so while loading is true the resource is not
        // requested.
        val painter = painterResource(icon)
        // A null description means screen readers skip the icon, so any label has to come from
        // text.
        Icon(
            painter,
            contentDescription = null,
            modifier = Modifier.size(IconSize.current).then(modifier),
            tint = ButtonOnColor.current
        )
    } else {
        // loading is always true in this branch, so Loading always draws the spinner here.
        Loading(loading, modifier)
    }
}

/**
 * Emits nothing when loading is false. Callers outside Icon must pass true to see the spinner.
 */
@Composable
fun ButtonScope.Loading(
    loading: Boolean = false,
    modifier: Modifier = Modifier,
) {
    if (loading) {
        // Fixed at 16.dp whatever IconSize provides. It is not tinted with ButtonOnColor.
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp).then(modifier)
        )
    }
}

/**
 * Empty default: runs inside the ButtonScope but emits no icon or label.
 */
val buttonContent: @Composable ButtonScope.() -> Unit = {}

/**
 * Also emits nothing into the ButtonScope.
 */
val secondaryButtonContent: @Composable ButtonScope.() -> Unit = {}
