/*
 * Draws a full-height surface panel with a hairline divider on its left edge and 16 dp of padding.
 * Caller content is placed at the top start.
 */
package com.cyderia.app.client.ui.component.note

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun NoteDetailBar(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit = {},
) {
    // Read here because the drawBehind lambda is not composable and cannot access MaterialTheme
    // itself.
    val outlineColor = MaterialTheme.colorScheme.outline

    // The caller's modifier comes after padding and fillMaxHeight, so its size or padding applies
    // inside them, not around the background and divider.
    Box(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            // Hairline divider along the left edge
            .drawBehind {
                // Drawn at x = 0 from top to bottom. Dp.Hairline converts to 0 px, which Compose
                // strokes as a one-pixel line.
                drawLine(
                    color = outlineColor,
                    start = Offset(0f, 0f),
                    end = Offset(0f, size.height),
                    strokeWidth = Dp.Hairline.toPx(),
                )
            }
            .padding(16.dp)
            .fillMaxHeight()
            .then(modifier),
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}
