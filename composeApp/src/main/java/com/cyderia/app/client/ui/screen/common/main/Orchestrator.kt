/*
 * Groups the recorder, player and note view models for the main screen and links them through two
 * effects. One effect reloads the notes when the user's e-mail changes. The other resets recording
 * and playback and opens the selected note in the player when the selection changes. Errors from
 * either effect are passed to the exception handler.
 */
package com.cyderia.app.client.ui.screen.common.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.shared.model.User
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import org.koin.compose.currentKoinScope
import org.koin.compose.viewmodel.koinViewModel

class Orchestrator(
    val recorderViewModel: RecorderViewModel,
    val playerViewModel: PlayerViewModel,
    val noteViewModel: NoteViewModel
) {
    companion object {
        @Composable
        fun remember(user: User?): Orchestrator {
            // The handler is looked up once per Koin scope and kept across recompositions.
            val exceptionHandler = currentKoinScope().let { remember(it) { it.get<ExceptionHandler>() } }

            val recorderViewModel = koinViewModel<RecorderViewModel>()
            val playerViewModel = koinViewModel<PlayerViewModel>()
            val noteViewModel = koinViewModel<NoteViewModel>()

            val noteUiState by noteViewModel.uiState.collectAsState()

            // With no keys, the orchestrator keeps the view models from the first composition.
            val orchestrator = remember {
                Orchestrator(recorderViewModel, playerViewModel, noteViewModel)
            }

            // Reload the notes whenever the signed-in user's e-mail changes
            LaunchedEffect(user?.email) {
                // The user is a plain parameter, so this flow emits once per launch, and the
                // reload comes from the effect key restarting. A null e-mail skips the refresh.
                snapshotFlow { user?.email }.distinctUntilChanged().collectLatest { email ->
                    try {
                        if (email != null) noteViewModel.refreshNotes()
                    } catch (t: Throwable) {
                        exceptionHandler.throws(t)
                    }
                }
            }

            // Reset audio state and open the selected note in the player when the selection changes
            LaunchedEffect(Unit) {
                // The note UI state is read through a Compose State, so each change of selection
                // emits. collectLatest cancels an unfinished open when the selection changes
                // again.
                snapshotFlow { noteUiState?.note }.distinctUntilChanged().collectLatest { note ->
                    try {
                        // Both resets run before openNote, so clearing the selection leaves the
                        // player empty.
                        recorderViewModel.reset()
                        playerViewModel.reset()
                        if (note != null) playerViewModel.openNote(note)
                    } catch (t: Throwable) {
                        exceptionHandler.throws(t)
                    }
                }
            }

            return orchestrator
        }
    }
}
