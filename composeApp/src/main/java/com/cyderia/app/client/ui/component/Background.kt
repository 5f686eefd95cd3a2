/*
 * Draws a repeating dot grid over the area its modifier gives. One tile, a spacing wide and tall
 * with a centred dot, is painted once, kept across recompositions, then repeated over the whole
 * canvas by an image shader.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun DotPattern(
    dotRadius: Dp = 2.dp,
    spacing: Dp = 12.dp,
    alpha: Float = 0.35f,
    modifier: Modifier = Modifier,
) {
    // Dp values become pixels so the tile and the dot match the screen density.
    val density = LocalDensity.current

    val dotRadiusPx = with(density) {
        dotRadius.toPx()
    }
    val spacingPx = with(density) {
        spacing.toPx()
    }

    // 1. Create a tiny image for the pattern
    val tile = remember(dotRadiusPx, spacingPx, alpha) {
        // Width and height are truncated to whole pixels; for example 12.dp at density 2.5 gives
        // 30px, so the dot sits at 15,15 with radius 5px.
        val bitmap = ImageBitmap(spacingPx.toInt(), spacingPx.toInt())
        val canvas = Canvas(bitmap)
        val paint = Paint().apply {
            color = Color.Black.copy(alpha = alpha)
            isAntiAlias = true
            blendMode = BlendMode.Overlay
        }
        // A radius above half the spacing is cut off at the tile edges.
        canvas.drawCircle(
            center = Offset(
                x = spacingPx / 2,
                y = spacingPx / 2,
            ),
            radius = dotRadiusPx,
            paint = paint,
        )
        bitmap
    }

    // 2. Tile the image across the canvas
    Canvas(
        modifier = modifier,
    ) {
        // Repeated tiling wraps the tile every spacing pixels on both axes.
        drawRect(
            brush = ShaderBrush(
                ImageShader(
                    image = tile,
                    tileModeX = TileMode.Repeated,
                    tileModeY = TileMode.Repeated,
                )
            ),
            size = size,
            blendMode = BlendMode.Overlay,
        )
    }
}
