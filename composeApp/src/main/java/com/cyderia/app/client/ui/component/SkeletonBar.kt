/*
 * Draws a pulsing grey placeholder bar for loading states. An infinite transition swings an alpha
 * value, which tints a horizontal gradient painted into a fixed-height rounded box that either
 * fills the width or uses the given width.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// 애니메이션 박스 (로딩 자리 채우기)
@Composable
fun SkeletonBar(
    modifier: Modifier = Modifier,
    width: Dp? = null,
    cornerRadius: Dp = 6.dp
) {
    // Remembered across recompositions, so the pulse keeps running instead of restarting on each
    // redraw.
    val infiniteTransition = rememberInfiniteTransition(label = "pulse")

    // Rises linearly from 0.3 to 0.6 in 1000 ms, then reverses, giving a 2000 ms full pulse.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.6f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "alphaAnim"
    )

    // Horizontal gradient stops are evenly spaced, so this is solid grey for the first two thirds,
    // then fades to transparent.
    val gradientColors = listOf(
        Color.LightGray.copy(alpha = alpha),
        Color.LightGray.copy(alpha = alpha),
        Color.LightGray.copy(alpha = alpha),
        Color.Transparent
    )

//  (가로, 세로)
    val widthModifier = if (width == null) modifier.fillMaxWidth() else modifier.width(width)




    // Clipping before the background keeps the gradient inside the rounded corners.
    Box(
        modifier = widthModifier
            .height(24.dp)
            .clip(RoundedCornerShape(cornerRadius))
            .background(
                brush = Brush.horizontalGradient(
                    colors = gradientColors
                )
            )
    )
}
