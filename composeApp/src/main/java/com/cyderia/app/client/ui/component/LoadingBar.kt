/*
 * Draws a horizontal progress bar: a rounded track with a gradient fill that animates to the given
 * fraction, optionally followed by a percentage label. The fill width follows the animated value,
 * but the label uses the raw progress, so the number changes at once while the bar catches up.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyderia.app.client.ui.theme.grey900
import kotlin.math.roundToInt

@Composable
fun LoadingBar(
    progress: Float,
    modifier: Modifier = Modifier.fillMaxWidth(),
    gradientColors: List<Color> = listOf(Color(0xFF04FA9E), Color(0xFF00C8F1)),
    height: Dp = 8.dp,
    trackColor: Color = Color.LightGray.copy(alpha = 0.3f),
    showPercentage: Boolean = true,
) {
    // Eases toward each new progress value. Only the fill reads this value, not the label.
    val animatedProgress by animateFloatAsState(targetValue = progress)

    // Offset.Infinite ends the gradient at the far corner of the drawing area, so the colours span
    // only the filled Canvas and compress as progress shrinks.
    val brush = Brush.linearGradient(
        colors = gradientColors,
        start = Offset.Zero,
        end = Offset.Infinite
    )

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the track all the width the label leaves free. The half-height corner
        // clip makes it a pill and trims the fill's round caps.
        Box(
            modifier = Modifier
                .height(height)
                .weight(1f)
                .clip(RoundedCornerShape(height / 2))
                .background(trackColor)
        ) {
            // The fill width is the animated fraction of the track's width, so 0.5 covers half.
            Canvas(
                modifier = Modifier
                    .fillMaxWidth(animatedProgress)
                    .height(height)
            ) {
                drawLine(
                    brush = brush,
                    start = Offset(0f, size.height / 2),
                    end = Offset(size.width, size.height / 2),
                    strokeWidth = size.height,
                    cap = StrokeCap.Round
                )
            }
        }

        if (showPercentage) {
            Spacer(modifier = Modifier.width(8.dp))

            // Uses the raw progress, so 0.456 gives 45.6, which rounds to 46%.
            Text(
                text = "${(progress * 100).roundToInt()}%",
                color = grey900,
                fontSize = 12.sp,
                fontWeight = FontWeight.W500,
            )
        }
    }
}
