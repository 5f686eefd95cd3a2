/*
 * Draws audio amplitudes as a row of vertical bars that show a fixed-size window of samples, and
 * the window scrolls with the playback index. The main overload chooses where the window starts
 * and measures its own row after layout. It sizes each bar from that measurement and styles each
 * bar as played, pending or past the data. Clicking a bar reports its sample index through onSeek.
 * The second overload turns the available width into a window size and then delegates to the
 * first.
 */
package com.cyderia.app.client.ui.component.audio

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.cyderia.app.client.module.format.percent
import com.cyderia.app.client.ui.theme.blue500
import com.cyderia.app.client.ui.theme.grey400
import com.cyderia.app.client.ui.theme.grey700
import kotlin.math.pow
import kotlin.time.Duration

@Composable
fun AmplitudeVisualizer(
    /**
     * Amplitude data (sampled)
     * */
    amplitudes: List<Pair<Int, Duration>> = listOf(),

    amplitudeIndex: Int = 0,

    windowSize: Int = 100,

    /**
     * how much is padded (0.25 indicates 25% paddings from the end of the list)
     * */
    windowEndPadding: Float = 25.percent,

    /**
     * Whether always pad the end of the list
     * */
    alwaysPad: Boolean = false,

    /**
     * Bit depth; amplitudes are scaled against 2^(depth - 1)
     * */
    depth: Int = 16,

    minimumAmpHeight: Dp = 5.dp,

    onSeek: ((Int) -> Unit)? = null,

    modifier: Modifier = Modifier,

    doneModifier: Modifier = Modifier.background(
        color = blue500,
        shape = RoundedCornerShape(2.dp)
    ),

    todoModifier: Modifier = Modifier.background(
        color = grey400,
        shape = RoundedCornerShape(2.dp)
    ),

    outOfIndexModifier: Modifier = Modifier.background(
        color = grey700,
        shape = RoundedCornerShape(2.dp)
    )
) {

    // Full-scale value for the bit depth: depth 16 gives 32768, so an amplitude of 16384 fills
    // half of the variable height.
    val ceil = 2.0.pow(depth - 1)

    // Splits the window into the slots up to and including the current sample and the trailing
    // slots after it: windowSize 100 with 25% padding gives 75 and 25. This is recomputed only
    // when windowSize changes.
    val (windowProgressSize, windowPaddingSize) = remember(windowSize) {
        windowSize.let { size ->
            val progressSize = size - (size * windowEndPadding).toInt()

            progressSize to size - progressSize
        }
    }

    // Keeps the current sample in the last progress slot while enough samples follow it, or when
    // alwaysPad is set. Otherwise the window is pinned to the end of the list. With 1000 samples
    // and a 75/25 split, index 200 starts at 126 and index 990 starts at 900. The result is
    // clamped at zero, so short lists start at sample 0.
    val startAmpIndex = maxOf(0,
        when {
            alwaysPad || (amplitudeIndex + windowPaddingSize < amplitudes.size) ->
                amplitudeIndex - windowProgressSize + 1
            else -> amplitudes.size - windowSize
        }
    )

    // Measured row size in pixels. It is zero on the first composition, so bars have zero width
    // until onGloballyPositioned writes it and triggers recomposition.
    var parentWidth by remember { mutableStateOf(0) }
    var parentHeight by remember { mutableStateOf(0) }
    val density = LocalDensity.current

    Row(
        modifier = Modifier.fillMaxWidth()
            .then(modifier)
            .onGloballyPositioned {
                parentWidth = it.size.width
                parentHeight = it.size.height
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Divides the width into windowSize bars and windowSize - 1 equal gaps using integer pixel
        // division, so 398px over 100 bars gives 2px per bar. SpaceBetween spreads the leftover
        // pixels into the gaps.
        val barWidth = with(density) {
            (parentWidth / ((windowSize shl 1) - 1)).toDp()
        }

        // Height left for the amplitude-driven part once the minimum bar height is reserved.
        val maximumHeight = with(density) {
            parentHeight.toDp()
        } - minimumAmpHeight

        for (index in 0 until windowSize) {
            // Null when the slot falls past the end of the list; such slots stay at minimum height
            // with the out-of-index style.
            val amp = amplitudes.getOrNull(startAmpIndex + index)?.first

            // Each iteration keeps its own animation by call position, so a slot eases from its
            // previous height over 100 ms as the window scrolls. The amplitude is clamped to
            // 0..ceil before scaling.
            val animatedHeight by animateDpAsState(
                targetValue = (maximumHeight * ( (amp ?: 0).toDouble().coerceIn(0.0, ceil) / ceil ).toFloat()) + minimumAmpHeight,
                animationSpec = tween(
                    durationMillis = 100
                ),
                label = "barAnim"
            )

            Box(
                Modifier
                    .width(barWidth)
                    .height(animatedHeight)
                    .let {
                        when {
                            // Missing data is checked first, so it takes precedence over the
                            // played/pending check.
                            amp == null ->
                                it.then(outOfIndexModifier)

                            (startAmpIndex + index) <= amplitudeIndex ->
                                it.then(doneModifier)

                            else ->
                                it.then(todoModifier)
                        }
                    }.let {
                        // Bars become clickable and show a hand cursor only when a seek callback
                        // is supplied.
                        if (onSeek != null) {
                            it.clickable {
                                // Passes the sample index, not the slot position within the window.
                                onSeek(startAmpIndex + index)
                            }.pointerHoverIcon(
                                icon = PointerIcon.Hand
                            )
                        } else {
                            it
                        }
                    }
            )
        }
    }
}

@Composable
fun AmplitudeVisualizer(
    /**
     * Amplitude data (sampled)
     * */
    amplitudes: List<Pair<Int, Duration>> = listOf(),

    amplitudeIndex: Int = 0,

    windowToWidthRatio: Float = 0.15363128f,

    useRatio: Boolean = true,

    /**
     * how much is padded (0.25 indicates 25% paddings from the end of the list)
     * */
    windowEndPadding: Float = 25.percent,

    /**
     * Whether always pad the end of the list
     * */
    alwaysPad: Boolean = false,

    /**
     * Bit depth; amplitudes are scaled against 2^(depth - 1)
     * */
    depth: Int = 16,

    minimumAmpHeight: Dp = 5.dp,

    onSeek: ((Int) -> Unit)? = null,

    modifier: Modifier = Modifier,

    doneModifier: Modifier = Modifier.background(
        color = blue500,
        shape = RoundedCornerShape(2.dp)
    ),

    todoModifier: Modifier = Modifier.background(
        color = grey400,
        shape = RoundedCornerShape(2.dp)
    ),

    outOfIndexModifier: Modifier = Modifier.background(
        color = grey700,
        shape = RoundedCornerShape(2.dp)
    )
) {
    val density = LocalDensity.current

    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // BoxWithConstraints gives the maximum width in pixels, and converting it to dp makes the
        // bar count independent of screen density. For example, 400dp at the default ratio gives
        // 61 bars after truncation.
        AmplitudeVisualizer(
            amplitudes = amplitudes,
            amplitudeIndex = amplitudeIndex,
            // window size is derived from the available width in dp
            windowSize = (windowToWidthRatio * with(density) {
                constraints.maxWidth.toDp()
            }).value.toInt(),
            windowEndPadding = windowEndPadding,
            alwaysPad = alwaysPad,
            depth = depth,
            minimumAmpHeight = minimumAmpHeight,
            onSeek = onSeek,
            modifier = modifier,
            doneModifier = doneModifier,
            todoModifier = todoModifier,
            outOfIndexModifier = outOfIndexModifier,
        )
    }
}
