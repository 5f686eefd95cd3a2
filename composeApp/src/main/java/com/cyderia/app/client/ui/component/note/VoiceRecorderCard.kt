/*
 * Builds a voice-recording card out of composables that are scoped to VoiceRecorderScope.
 * VoiceRecorder creates a scope and runs the caller's content in it, and Card and Core are the
 * public pieces placed there. Core reads date, amplitudes, audio state and duration from a
 * RecorderUiState. It stacks the date and an editable patient name, an amplitude visualizer, a
 * divider, and a bottom bar that pairs the elapsed time with record controls. The card keeps no
 * state of its own: the patient name and every action come in as parameters and callbacks.
 */
package com.cyderia.app.client.ui.component.note

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.cyderia.app.client.domain.AudioState
import com.cyderia.app.client.domain.AudioState.Active
import com.cyderia.app.client.domain.AudioState.Done
import com.cyderia.app.client.domain.AudioState.Idle
import com.cyderia.app.client.domain.AudioState.Paused
import com.cyderia.app.client.module.format.toExpandedAudioDurationDisplay
import com.cyderia.app.client.ui.component.IconButton
import com.cyderia.app.client.ui.component.audio.AmplitudeVisualizer
import com.cyderia.app.client.ui.screen.common.main.RecorderUiState
import com.cyderia.app.client.ui.theme.grey100
import com.cyderia.app.client.ui.theme.grey200
import com.cyderia.app.client.ui.theme.grey700
import com.cyderia.app.client.ui.theme.theme
import com.cyderia.app.client.ui.theme.toStroke

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.mic
import velsadex.composeapp.generated.resources.pause
import velsadex.composeapp.generated.resources.play_arrow
import velsadex.composeapp.generated.resources.stop

import kotlin.Pair
import kotlin.time.Duration

/**
 * A new VoiceRecorderScope is constructed on each call and the content lambda runs with it as
 * receiver. This is the only way to reach the scope-bound helpers below.
 */
@Composable
fun VoiceRecorder(
    content: @Composable VoiceRecorderScope.() -> Unit = {},
): Unit = VoiceRecorderScope().content()

/**
 * The first when shows one primary button per state: mic calls onStart in Idle, pause calls
 * onPause in Active, and play calls onResume in Paused. The second when adds a danger-styled stop
 * button only in Active or Paused. So Idle shows a single button and Done leaves the row empty.
 */
@Composable
private fun VoiceRecorderScope.Control(
    state: AudioState = Idle,
    onStart: () -> Unit = {},
    onResume: () -> Unit = {},
    onPause: () -> Unit = {},
    onStop: () -> Unit = {},
    modifier: Modifier = Modifier,
): Unit =
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        when (state) {
            Idle -> IconButton(
                icon = Res.drawable.mic,
                onClick = onStart,
                theme = theme.primary.blended,
            )

            Active -> IconButton(
                icon = Res.drawable.pause,
                onClick = onPause,
                theme = theme.primary.blended,
            )

            Paused -> IconButton(
                icon = Res.drawable.play_arrow,
                onClick = onResume,
                theme = theme.primary.blended,
            )

            Done -> {}
        }

        when (state) {
            Active, Paused -> IconButton(
                icon = Res.drawable.stop,
                onClick = onStop,
                theme = theme.danger.subtle,
                border = theme.danger.subtle.border.toStroke(1.dp),
            )

            else -> {}
        }
    }

/**
 * The text format is delegated entirely to toExpandedAudioDurationDisplay. With no argument it
 * shows Duration.ZERO.
 */
@Composable
private fun VoiceRecorderScope.DurationText(
    duration: Duration = Duration.ZERO,
    modifier: Modifier = Modifier,
): Unit =
    Text(
        text = duration.toExpandedAudioDurationDisplay(),
        modifier = modifier,
        color = grey700,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 1.5.em,
    )

/**
 * The date string is shown exactly as received, with no parsing or formatting. It uses the same
 * style as DurationText.
 */
@Composable
private fun VoiceRecorderScope.DateText(date: String): Unit =
    Text(
        text = date,
        color = grey700,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 1.5.em,
    )

/**
 * Supplies a fixed placeholder for the blank-name case. Each edit is forwarded straight to
 * onChange with no local copy, so the caller must feed the new value back in as name.
 */
@Composable
private fun VoiceRecorderScope.PatientName(
    name: String,
    onChange: (String) -> Unit,
): Unit = EditablePatientName(patientName = name, onPatientNameChange = onChange, blankPatientNamePlaceholder = "Nama Pasien")

@Composable
private fun VoiceRecorderScope.Visualizer(amplitudes: List<Pair<Int, Duration>> = emptyList()) {
    // The index is tied to the list size, so every collected sample shows as recorded and the
    // window follows the newest one. An empty list passes 0.
    AmplitudeVisualizer(
        amplitudes = amplitudes,
        amplitudeIndex = amplitudes.size,
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp)
            .padding(vertical = 10.dp),
        outOfIndexModifier = Modifier.background(grey200, shape = RoundedCornerShape(2.dp)),
    )
}

/**
 * Both children sit in one Box with different alignments. The controls stay centred on the full
 * bar width whatever the width of the duration text at the start edge.
 */
@Composable
private fun VoiceRecorderScope.BottomBar(
    state: AudioState = Idle,
    duration: Duration = Duration.ZERO,
    onStart: () -> Unit,
    onResume: () -> Unit,
    onPause: () -> Unit,
    onStop: () -> Unit,
    modifier: Modifier = Modifier,
) = Box(
    modifier = modifier
        .fillMaxWidth()
        .padding(vertical = 8.dp),
) {
    DurationText(
        modifier = Modifier.align(Alignment.CenterStart),
        duration = duration,
    )
    Control(
        modifier = Modifier.align(Alignment.Center),
        state = state,
        onStart = onStart,
        onResume = onResume,
        onPause = onPause,
        onStop = onStop,
    )
}

/**
 * Places the date above the editable patient name in a plain column.
 */
@Composable
private fun VoiceRecorderScope.TopBar(date: String, patientName: String, onPatientNameChange: (String) -> Unit) {
    Column {
        DateText(date)
        PatientName(patientName, onPatientNameChange)
    }
}

/**
 * widthIn runs before fillMaxWidth, so the 0.8 fraction applies to the already capped width. On a
 * 1200dp parent the cap gives 852dp and the card takes 681.6dp. On a 600dp parent the card takes
 * 480dp. The background and hairline border share the 14dp shape, and the 16dp padding applies
 * inside the border.
 */
@Composable
fun VoiceRecorderScope.Card(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit = {},
) {
    val shape = RoundedCornerShape(14.dp)
    Box(
        modifier = modifier
            .widthIn(max = 852.dp)
            .fillMaxWidth(0.8f)
            .background(MaterialTheme.colorScheme.surface, shape)
            .border(Dp.Hairline, grey200, shape)
            .padding(16.dp),
    ) { content() }
}

/**
 * patientName is passed separately from uiState, so the caller owns the name edit. All other
 * displayed values come from uiState. The 16dp, 10dp and 8dp spacers space out the visualizer, the
 * 3dp divider and the bottom bar.
 */
@Composable
fun VoiceRecorderScope.Core(
    uiState: RecorderUiState,
    patientName: String,
    onPatientNameChange: (String) -> Unit,
    onStart: () -> Unit,
    onResume: () -> Unit,
    onPause: () -> Unit,
    onStop: () -> Unit,
    modifier: Modifier = Modifier,
): Unit = Column(modifier) {
    TopBar(
        date = uiState.date,
        patientName = patientName,
        onPatientNameChange = onPatientNameChange,
    )
    Spacer(Modifier.height(16.dp))
    Visualizer(uiState.amplitudes)
    Spacer(Modifier.height(10.dp))
    HorizontalDivider(
        modifier = Modifier.fillMaxWidth(),
        thickness = 3.dp,
        color = grey100,
    )
    Spacer(Modifier.height(8.dp))
    BottomBar(
        state = uiState.audioState,
        duration = uiState.duration,
        onStart = onStart,
        onResume = onResume,
        onPause = onPause,
        onStop = onStop
    )
}
