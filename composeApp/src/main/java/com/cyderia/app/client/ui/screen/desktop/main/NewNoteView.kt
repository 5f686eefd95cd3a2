/*
 * Shows the screen for recording a new note: a spacer sized from the available height pushes a
 * recorder card down, and the card's controls call back to the caller. The patient name is kept in
 * local state and passed on when recording stops.
 */
package com.cyderia.app.client.ui.screen.desktop.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.cyderia.app.client.ui.rememberMicPermission
import com.cyderia.app.client.ui.component.note.Card
import com.cyderia.app.client.ui.component.note.Core
import com.cyderia.app.client.ui.component.note.VoiceRecorder
import com.cyderia.app.client.ui.screen.common.main.RecorderUiState

@Composable
fun NewNoteView(
    recorderUiState: RecorderUiState = RecorderUiState(),
    onStartRecording: () -> Unit = {},
    onStopRecording: (String) -> Unit = {},
    onResumeRecording: () -> Unit = {},
    onPauseRecording: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Held only by remember, so it survives recomposition but resets when this view leaves
    // composition; onStop sends its current value.
    var patientName by remember { mutableStateOf("") }

    // Start recording as soon as microphone permission is granted
    val (hasPermission, requestPermission) = rememberMicPermission { granted ->
        if (granted) onStartRecording()
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // One sixth of the box's maximum height, for example 600.dp gives a 100.dp gap. The
            // label reaches the BoxWithConstraints scope from inside the Column.
            val topSpace = this@BoxWithConstraints.maxHeight / 6f
            Spacer(modifier = Modifier.height(topSpace).fillMaxWidth())

            VoiceRecorder {
                Card(modifier = Modifier.align(Alignment.CenterHorizontally)) {
                    // If permission is already granted, onStart records at once; otherwise it asks
                    // for permission, and recording then starts only if the request is granted, so
                    // a denial records nothing.
                    Core(
                        uiState = recorderUiState,
                        patientName = patientName,
                        onPatientNameChange = { patientName = it },
                        onStart = {
                            if (hasPermission) onStartRecording() else requestPermission()
                        },
                        onResume = onResumeRecording,
                        onPause = onPauseRecording,
                        onStop = { onStopRecording(patientName) }
                    )
                }
            }
        }
    }
}
