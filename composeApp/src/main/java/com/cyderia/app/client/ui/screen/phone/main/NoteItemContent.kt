/*
 * Renders one note's voice player as a lazy list item and wires each playback control to the
 * PlayerViewModel. Any Throwable thrown by a control is handed to ExceptionHandler rather than
 * escaping the callback. Resume, forward, rewind and seek first open a playback session for
 * noteUiState.note and then act; pause acts directly. The player body sits in a column marked as a
 * haze source on the shell's shared haze state, so blur effects using that state, such as the
 * section header's, can sample it.
 */
package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.recordDate
import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.client.ui.component.note.BottomBar
import com.cyderia.app.client.ui.component.note.Seekbar
import com.cyderia.app.client.ui.component.note.Visualizer
import com.cyderia.app.client.ui.component.note.VoicePlayer
import com.cyderia.app.client.ui.component.note.VoicePlayerCallback
import com.cyderia.app.client.ui.screen.common.main.NoteUiState
import com.cyderia.app.client.ui.screen.common.main.PlayerUiState
import com.cyderia.app.client.ui.screen.common.main.PlayerViewModel

import dev.chrisbanes.haze.hazeSource

/**
 * 노트 한 건의 음성 플레이어와 그 아래 여백을 그린다.
 *
 * 재생 제어 중 발생한 예외는 [ExceptionHandler] 로 넘긴다.
 */
@Composable
internal fun LazyItemScope.NotePlayerItem(
    playerUiState: PlayerUiState,
    exceptionHandler: ExceptionHandler,
    playerViewModel: PlayerViewModel,
    noteUiState: NoteUiState,
    note: Note,
    shell: ShellScope,
) {
    VoicePlayer(
        playerUiState = playerUiState,
        playerCallback = VoicePlayerCallback(
            onResume = {
                try {
                    // Opening comes first and shares the try with the action, so if opening
                    // throws, resume is skipped and the error goes to the handler.
                    playerViewModel.openPlaybackSession(noteUiState.note)
                    playerViewModel.resume()
                } catch (e: Throwable) {
                    // Catching Throwable also routes Errors to the handler.
                    exceptionHandler.throws(e)
                }
            },
            onPause = {
                try {
                    // No session is opened here, so pause acts on whatever session the view model
                    // already holds.
                    playerViewModel.pause()
                } catch (e: Throwable) {
                    exceptionHandler.throws(e)
                }
            },
            onForward = {
                try {
                    playerViewModel.openPlaybackSession(noteUiState.note)
                    playerViewModel.forward()
                } catch (e: Throwable) {
                    exceptionHandler.throws(e)
                }
            },
            onRewind = {
                try {
                    playerViewModel.openPlaybackSession(noteUiState.note)
                    playerViewModel.rewind()
                } catch (e: Throwable) {
                    exceptionHandler.throws(e)
                }
            },
            onSeek = { amplitudeIndex ->
                try {
                    playerViewModel.openPlaybackSession(noteUiState.note)
                    // The index is passed through unchanged from the player's onSeek callback.
                    playerViewModel.seekToAmplitudeIndex(amplitudeIndex)
                } catch (e: Throwable) {
                    exceptionHandler.throws(e)
                }
            },
        ),
        patientName = note.patientName,
        date = note.recordDate,
        content = {
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .hazeSource(shell.hazeState),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The visualizer gets a fixed 150dp height; the seek bar and bottom bar keep their
                // own sizes, spaced 8dp apart.
                Visualizer(modifier = Modifier.height(150.dp))
                Seekbar()
                BottomBar()
            }
        },
    )
    // Leaves a 16dp gap below each player in the list.
    Spacer(modifier = Modifier.height(16.dp))
}
