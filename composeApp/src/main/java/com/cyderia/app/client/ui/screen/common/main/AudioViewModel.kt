/*
 * Drives an audio use case through a nullable session held in a state flow, and publishes a UI
 * state that the subclass builds. Each control call forwards to the session's use case and then
 * calls updateState, so the subclass can rebuild the UI state. A session must be set before start,
 * pause or resume; stop and reset also work without one.
 */
package com.cyderia.app.client.ui.screen.common.main

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import com.cyderia.app.client.domain.AudioUseCase
import com.cyderia.app.client.module.audio.AudioDevice
import com.cyderia.app.client.module.audio.AudioFormat
import com.cyderia.app.client.repository.AudioRepository
import kotlin.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

abstract class AudioViewModel<A : AudioUseCase, U> : ViewModel() {

    data class Session<A : AudioUseCase>(
        val useCase: A,
        val amplitudes: SnapshotStateList<Pair<Int, Duration>>,
        private var device: AudioDevice,
        val format: AudioFormat,
        val path: String,
    )

    /**
     * Starts as null until a subclass sets it; reset puts it back to null.
     */
    protected open val session: MutableStateFlow<Session<A>?> = MutableStateFlow(null)
    protected abstract val audioRepository: AudioRepository

    protected open val _uiState = MutableStateFlow<U?>(null)
    val uiState: StateFlow<U?> = _uiState.asStateFlow()

    /**
     * Stops first, while the session still exists, so the use case is stopped before the session
     * and UI state are cleared.
     */
    open fun reset() {
        stop()
        session.update { null }
        _uiState.update { null }
    }

    /**
     * Throws IllegalStateException with this message when no session is set.
     */
    private fun Session<A>?.assertNotNull(): Session<A> =
        checkNotNull(this) { "Session is not initialized" }

    /**
     * Runs after every use case call that goes through a session, with that session.
     */
    protected abstract fun updateState(session: Session<A>)

    open fun start() {
        session.value.assertNotNull().apply {
            useCase.start()
            updateState(this)
        }
    }

    open fun pause() {
        session.value.assertNotNull().apply {
            useCase.pause()
            updateState(this)
        }
    }

    open fun resume() {
        session.value.assertNotNull().apply {
            useCase.resume()
            updateState(this)
        }
    }

    /**
     * Unlike start, pause and resume, this does nothing when there is no session, so reset can
     * call it at any time.
     */
    open fun stop() {
        session.value?.apply {
            useCase.stop()
            updateState(this)
        }
    }
}
