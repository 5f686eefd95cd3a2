/*
 * Two Modifier extensions: one draws a child shifted from its own slot while taking up no layout
 * space, the other paints a background clipped to a shape with a gradient chosen by GradientMode.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp

fun Modifier.overlayed(x: Dp, y: Dp) =
    layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        // Reporting a 0×0 size means the parent reserves no room, so the measured content spills
        // out of its slot as an overlay; placeRelative mirrors x in right-to-left layouts.
        layout(width = 0, height = 0) {
            placeable.placeRelative(x = x.roundToPx(), y = y.roundToPx())
        }
    }

enum class GradientMode { LinearLeft, LinearRight, Horizontal, Vertical, Radial, Sweep }

fun Modifier.gradientBackground(colors: List<Color>, mode: GradientMode, shape: Shape) =
    background(
        when (mode) {
            GradientMode.LinearLeft -> Brush.linearGradient(colors)
            // Infinite coordinates are clamped to the drawn size, so this runs from the top-right
            // corner to the bottom-left, the mirror of LinearLeft's default top-left to
            // bottom-right.
            GradientMode.LinearRight -> Brush.linearGradient(colors, Offset(Float.POSITIVE_INFINITY, 0f), Offset(0f, Float.POSITIVE_INFINITY))
            GradientMode.Horizontal -> Brush.horizontalGradient(colors)
            GradientMode.Vertical -> Brush.verticalGradient(colors)
            GradientMode.Radial -> Brush.radialGradient(colors)
            GradientMode.Sweep -> Brush.sweepGradient(colors)
        }, shape
    )
