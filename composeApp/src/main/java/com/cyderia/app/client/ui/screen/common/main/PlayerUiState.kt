/*
 * Holds the player screen's state as a data class. It starts with idle audio, no amplitudes, zero
 * durations, amplitudeIndex 0 and windowSize 100. note and windowSize are private vars, so code
 * outside the class can set them only through the constructor or copy.
 */
package com.cyderia.app.client.ui.screen.common.main

import com.cyderia.app.client.domain.AudioState
import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

data class PlayerUiState(
  private var note: Pair<Note, Voice>? = null,
  val audioState: AudioState = AudioState.Idle,
  val amplitudes: List<Pair<Int, Duration>> = emptyList(),
  val duration: Duration = 0.toDuration(DurationUnit.SECONDS),
  private var windowSize: Int = 100,
  val amplitudeIndex: Int = 0,
  val currentDuration: Duration = 0.toDuration(DurationUnit.SECONDS),
  val readyToReplay: Boolean = false,
)
