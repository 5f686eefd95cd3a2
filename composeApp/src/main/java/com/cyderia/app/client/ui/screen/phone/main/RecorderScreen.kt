/*
 * Builds the voice-recording screen: a top bar with a close action over a recorder body whose
 * controls drive the orchestrator's recorder view model. The patient name is kept in local Compose
 * state and passed into the note created on stop. Starting needs microphone permission, and the
 * permission callback repeats the open-session-then-start sequence once access is granted.
 * Stopping halts the recorder, then in a coroutine turns the audio into a note, selects it, starts
 * transcription and reports it. Failures in the start, resume, pause and stop handlers go to the
 * ExceptionHandler taken from Koin.
 */
package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.client.ui.component.IconButton
import com.cyderia.app.client.ui.component.IconButtonSizing
import com.cyderia.app.client.ui.component.note.Core
import com.cyderia.app.client.ui.component.note.VoiceRecorder
import com.cyderia.app.client.ui.rememberMicPermission
import com.cyderia.app.client.ui.screen.common.main.Orchestrator
import com.cyderia.app.client.ui.screen.common.main.RecorderUiState
import com.cyderia.app.client.ui.theme.theme

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.close

import kotlinx.coroutines.launch

import org.koin.compose.currentKoinScope

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecorderTopBar(
    onBack: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The container is transparent and the title uses the theme's normal text color. The bar
    // height adds the status bar's top inset to 56dp, so an inset of 24dp gives a bar 80dp tall.
    TopAppBarDefaults.topAppBarColors(
        containerColor = Color.Transparent,
        scrolledContainerColor = Color.Unspecified,
        navigationIconContentColor = Color.Unspecified,
        titleContentColor = theme.text.normal,
        actionIconContentColor = Color.Unspecified,
    ).let { colors ->
        TopAppBar(
            title = RecorderScreenLabels.title,
            modifier = Modifier
                .shadow(2.dp)
                .height(56.dp + WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
                .then(modifier),
            actions = {
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(end = 12.dp),
                    contentAlignment = Alignment.CenterEnd,
                ) {
                    // The close button only calls onBack. The top bar itself never changes
                    // recorder state.
                    IconButton(
                        icon = Res.drawable.close,
                        onClick = onBack,
                        theme = theme.primary.subtleBlended,
                        shape = RoundedCornerShape(6.dp),
                        sizing = IconButtonSizing(24.dp, 16.dp),
                    )
                }
            },
            colors = colors
        )
    }
}

@Composable
fun RecorderScreen(
    shell: ShellScope,
    orchestrator: Orchestrator,
    onNoteCreated: (Pair<Note, Voice>) -> Unit = {},
) {
    // The name starts empty and stays across recompositions, but it is not saved in a way that
    // survives the activity being recreated.
    var patientName by remember { mutableStateOf("") }
    // This scope is tied to the composition, so the note-creation coroutine started on stop is
    // cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()

    val koin = currentKoinScope()
    // Keying on the Koin scope means the handler is looked up again only when that scope changes.
    val exHandler = remember(koin) { koin.get<ExceptionHandler>() }

    val recorderViewModel = orchestrator.recorderViewModel
    val noteViewModel = orchestrator.noteViewModel

    // The state can be null, so Core falls back to a default RecorderUiState.
    val recorderState by recorderViewModel.uiState.collectAsState()

    // The callback receives the grant result. It opens a session and starts recording only on a
    // grant, in the same order as onStart.
    val (hasMicPermission, requestMicPermission) = rememberMicPermission {
        if (it) {
            recorderViewModel.openRecordingSession()
            recorderViewModel.start()
        }
    }

    shell.Page {
        VoiceRecorder {
            Core(
                uiState = recorderState ?: RecorderUiState(),
                patientName = patientName,
                onPatientNameChange = { patientName = it },
                onStart = {
                    runCatching {
                        // This is the permission value from the latest recomposition.
                        if (hasMicPermission) {
                            recorderViewModel.openRecordingSession()
                            recorderViewModel.start()
                        } else {
                            // Nothing starts here. Recording begins in the permission callback
                            // once access is granted.
                            requestMicPermission()
                        }
                    }
                        .onFailure { exception ->
                            exHandler.throws(exception)
                        }
                },
                onResume = {
                    runCatching {
                        // An exception here goes to the handler instead of escaping the click
                        // handler.
                        recorderViewModel.resume()
                    }.onFailure { exception ->
                        exHandler.throws(exception)
                    }
                },
                onPause = {
                    runCatching {
                        recorderViewModel.pause()
                    }.onFailure { exception ->
                        exHandler.throws(exception)
                    }
                },
                onStop = {
                    runCatching {
                        // The stop runs before the launch, so the audio result is read only after
                        // recording has stopped.
                        recorderViewModel.stop()

                        // An exception thrown inside the launched coroutine does not reach the
                        // outer runCatching, which is why the block has its own.
                        scope.launch {
                            runCatching {
                                // A null result throws here, so no note is created and the error
                                // goes to the handler.
                                val audio = recorderViewModel.audioResult()!!
                                val note = noteViewModel.createNote(patientName, audio)
                                // The note is selected before its transcription job starts.
                                noteViewModel.selectNote(note)
                                noteViewModel.startTranscriptionJob(note)

                                // The caller is notified only after every step above has
                                // succeeded.
                                onNoteCreated(note)
                            }.onFailure { exception ->
                                exHandler.throws(exception)
                            }
                        }
                    }.onFailure { exception ->
                        exHandler.throws(exception)
                    }
                },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 16.dp)
            )
        }
    }
}
