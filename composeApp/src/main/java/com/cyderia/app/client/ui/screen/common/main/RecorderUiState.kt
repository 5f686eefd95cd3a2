/*
 * Holds the recorder screen's state: audio state, per-buffer peak amplitudes with timestamps,
 * recorded byte count, duration and a formatted date.
 */
package com.cyderia.app.client.ui.screen.common.main

import com.cyderia.app.client.domain.AudioState
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

data class RecorderUiState(
    val audioState: AudioState = AudioState.Idle,
    val amplitudes: List<Pair<Int, Duration>> = emptyList(),
    val recordedBytes: Long = 0L,
    private var windowSize: Int = 100,
    val duration: Duration = 0.seconds,
    val date: String = ""
)
