/*
 * Renders the desktop main screen: a Shell with the note list beside a content pane that either
 * records a new note or shows the selected note's playback and details. The recorder, player and
 * note view models come from the Orchestrator, and their state flows are collected so any change
 * recomposes the pane. Each recorder, player and note action runs inside runCatching, and failures
 * go to an ExceptionHandler taken from the current Koin scope. Stopping a recording launches a
 * coroutine that creates the note, selects it and starts its transcription.
 */
package com.cyderia.app.client.ui.screen.desktop.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.client.ui.screen.common.main.Orchestrator
import com.cyderia.app.client.ui.screen.common.main.RecorderUiState
import kotlinx.coroutines.launch
import org.koin.compose.currentKoinScope

@Composable
fun DualPaneView(
    orchestrator: Orchestrator,
    onLogout: () -> Unit = {}
) {
    val koinScope = currentKoinScope()
    // Keyed on koinScope, so the handler is looked up once and fetched again only if the scope
    // changes.
    val exceptionHandler = remember(koinScope) { koinScope.get<ExceptionHandler>() }

    val recorderViewModel = orchestrator.recorderViewModel
    val playerViewModel = orchestrator.playerViewModel
    val noteViewModel = orchestrator.noteViewModel
    val recorderUiState by recorderViewModel.uiState.collectAsState()
    val playerUiState by playerViewModel.uiState.collectAsState()
    // A null note state, or one whose note is null, means no note is selected and drives the
    // branch below.
    val noteUiState by orchestrator.noteViewModel.uiState.collectAsState()

    val scope = rememberCoroutineScope()

    Shell(
        notes = noteViewModel.noteList,
        selectedNote = noteUiState?.note,
        onRecordSelect = { note ->
            noteViewModel.selectNote(note)
        },
        onNewRecord = {
            noteViewModel.newNote()
        },
        onLogout = onLogout
    ) { onBuyCredit ->
        // Read the states once per composition; the callbacks below capture these values
        val recorderState = recorderUiState
        val playerState = playerUiState
        val noteState = noteUiState
        when {
            // A missing note state or note shows the recording view. When a note is selected but
            // the player state is still null, neither branch matches and the pane renders nothing.
            noteState?.note == null -> {
                // 📄 Place a new note
                NewNoteView(
                    recorderUiState = recorderState ?: RecorderUiState(),
                    onStartRecording = {
                        runCatching {
                            // Both calls share one runCatching, so a failure opening the session
                            // skips start.
                            recorderViewModel.openRecordingSession()
                            recorderViewModel.start()
                        }.onFailure(exceptionHandler::throws)
                    },
                    onStopRecording = { name ->
                        runCatching {
                            recorderViewModel.stop()
                            // The audio result is read only after stop has returned; note creation
                            // then continues in the composition's coroutine scope.
                            scope.launch {
                                runCatching {
                                    // A null result throws here and is caught by the inner
                                    // runCatching, so no note is created or selected.
                                    val audioResult = recorderViewModel.audioResult()!!
                                    val note = noteViewModel.createNote(name, audioResult)
                                    // Selecting the new note makes noteState.note non-null, which
                                    // switches the pane to NoteView on the next recomposition.
                                    noteViewModel.selectNote(note)
                                    noteViewModel.startTranscriptionJob(note)
                                }.onFailure(exceptionHandler::throws)
                            }
                        }.onFailure(exceptionHandler::throws)
                    },
                    onResumeRecording = {
                        runCatching {
                            recorderViewModel.resume()
                        }.onFailure(exceptionHandler::throws)
                    },
                    onPauseRecording = {
                        runCatching {
                            recorderViewModel.pause()
                        }.onFailure(exceptionHandler::throws)
                    }
                )
            }

            // Here noteState is smart-cast to non-null because the first branch handled the null
            // case.
            playerState != null -> {
                NoteView(
                    playerUiState = playerState,
                    noteUiState = noteState,
                    onPatientNameChange = { name ->
                        scope.launch {
                            runCatching {
                                // Uses the note captured when this composition ran, not one read
                                // again at click time.
                                noteViewModel.updatePatientName(noteState.note, name)
                            }.onFailure(exceptionHandler::throws)
                        }
                    },
                    onResumeClick = {
                        runCatching {
                            // Resume, forward, rewind and seek each open a playback session for
                            // this note first, so they also work before playback has started.
                            // Pause acts only on the current session.
                            playerViewModel.openPlaybackSession(noteState.note)
                            playerViewModel.resume()
                        }.onFailure(exceptionHandler::throws)
                    },
                    onPauseClick = {
                        runCatching {
                            playerViewModel.pause()
                        }.onFailure(exceptionHandler::throws)
                    },
                    onForwardClick = {
                        runCatching {
                            playerViewModel.openPlaybackSession(noteState.note)
                            playerViewModel.forward()
                        }.onFailure(exceptionHandler::throws)
                    },
                    onRewindClick = {
                        runCatching {
                            playerViewModel.openPlaybackSession(noteState.note)
                            playerViewModel.rewind()
                        }.onFailure(exceptionHandler::throws)
                    },
                    onSeek = { index ->
                        runCatching {
                            playerViewModel.openPlaybackSession(noteState.note)
                            playerViewModel.seekToAmplitudeIndex(index)
                        }.onFailure(exceptionHandler::throws)
                    },
                    onNoteDelete = {
                        scope.launch {
                            runCatching {
                                // The player is reset before the note is deleted. If reset throws,
                                // the delete is skipped.
                                playerViewModel.reset()
                                noteViewModel.deleteNote(noteState.note)
                            }.onFailure(exceptionHandler::throws)
                        }
                    },
                    onNoteTranscribe = {
                        runCatching {
                            // Starts transcription again for an existing note. This call is not
                            // launched in a coroutine.
                            noteViewModel.startTranscriptionJob(noteState.note)
                        }.onFailure(exceptionHandler::throws)
                    },
                    onBuyCredit = onBuyCredit
                )
            }
        }
    }
}
