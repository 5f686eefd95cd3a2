/*
 * Builds a rounded, padded dialog card and the pieces placed inside it. Modal turns off the
 * platform default dialog width and puts ModalLayout inside a Dialog. ModalLayout builds a
 * ModalScope from the width and gap, then runs the content inside a centred column. CloseButton
 * reads the width from that scope to place itself. Title, Message, Icon and ButtonSet are
 * extensions on the body and footer scopes that apply fixed styling.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.cyderia.app.client.ui.theme.grey700
import com.cyderia.app.client.ui.theme.grey900

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * The default onDismissRequest does nothing, so back presses and outside taps leave the dialog
 * open unless the caller supplies a handler.
 */
@Composable
fun Modal(
    width: Dp = 526.dp,
    bodyContentGap: Dp = 16.dp,
    onDismissRequest: () -> Unit = {},
    content: @Composable ModalScope.() -> Unit
) {
    // Setting usePlatformDefaultWidth to false lets ModalLayout's width decide the window size
    // instead of the platform's default dialog width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        ),
        content = {
            ModalLayout(
                width = width,
                bodyContentGap = bodyContentGap,
                content = content
            )
        },
    )
}

/**
 * ModalLayout has no Dialog around it, so it can also be placed directly inside other layouts.
 */
@Composable
fun ModalLayout(
    width: Dp = 526.dp,
    bodyContentGap: Dp = 16.dp,
    modifier: Modifier = Modifier,
    content: @Composable ModalScope.() -> Unit
) {
    // The caller's modifier comes first, then the width. Clipping happens before the background is
    // drawn, so the surface colour gets rounded corners. The 24.dp padding sits inside the
    // coloured area, so the default content width is 526 - 48 = 478.dp.
    Box(
        modifier = modifier
            .width(width)
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(24.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // spacedBy puts bodyContentGap only between children, never before the first child or
        // after the last.
        Column(
            verticalArrangement = Arrangement.spacedBy(bodyContentGap),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The scope carries width and gap so extensions such as CloseButton can position
            // themselves from them.
            ModalScope(width, bodyContentGap).content()
        }
    }
}

@Composable
fun ModalScope.CloseButton(
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // This one value is both the icon size and, negated, the vertical offset of -16.dp.
    val size = 16.dp
    // With the default width of 526.dp, x is 263 - 32 - 6 = 225.dp and y is -16.dp. Because x is
    // half the modal width, the button moves with the width passed to Modal.
    val x = width / 2 - size * 2 - 6.dp
    // The caller's modifier is chained after the positioning modifier instead of replacing it.
    CloseButton(
        onClick = onClick,
        iconSize = size,
        modifier = Modifier.overlayed(x = x, y = -size).then(modifier)
    )
}

@Composable
fun ModalBodyScope.Title(
    title: String,
    modifier: Modifier = Modifier,
) {
    // Title text is always bold, 20.sp, grey900 and centred, whatever the caller passes.
    Text(
        text = title,
        modifier = modifier,
        color = grey900,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}

@Composable
fun ModalBodyScope.Message(
    message: AnnotatedString,
    modifier: Modifier = Modifier
) {
    // This overload and the String one below share the same styling, so a style change must be
    // made in both.
    Text(
        text = message,
        modifier = modifier,
        color = grey700,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
    )
}

@Composable
fun ModalBodyScope.Message(
    message: String,
    modifier: Modifier = Modifier
) {
    Text(
        text = message,
        modifier = modifier,
        color = grey700,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
    )
}

@Composable
fun ModalBodyScope.Icon(
    icon: DrawableResource,
    modifier: Modifier = Modifier,
) {
    // Because size(60.dp) comes first, a size in the caller's modifier cannot make the icon larger
    // than 60.dp. Fit keeps the drawable's aspect ratio inside that box.
    Image(
        painter = painterResource(icon),
        contentDescription = "Header Icon",
        modifier = Modifier.size(60.dp).then(modifier),
        contentScale = ContentScale.Fit
    )
}

@Composable
fun ModalFooterScope.ButtonSet(
    horizontalLayout: Boolean = true,
    modifier: Modifier = Modifier,
    content: @Composable (Modifier) -> Unit,
) {
    // True gives a row with 12.dp gaps and weighted buttons. False gives a column with 6.dp gaps
    // and full-width buttons.
    if (horizontalLayout) {
        Row(
            modifier = Modifier.fillMaxWidth().then(modifier),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Buttons that apply this modifier share the row width equally. A button that ignores
            // it keeps its own width.
            content(Modifier.weight(1f))
        }
    } else {
        Column(
            modifier = Modifier.fillMaxWidth().then(modifier),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Each button that applies this modifier fills the column width, so the buttons stack
            // at equal width.
            content(Modifier.fillMaxWidth())
        }
    }
}
