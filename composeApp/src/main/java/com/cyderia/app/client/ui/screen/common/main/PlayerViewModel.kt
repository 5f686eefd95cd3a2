/*
 * Drives playback of a recorded note for a player screen, keeping a UI state of amplitude samples,
 * playback position, replay flag and audio state in step with one playback session. openNote only
 * shows a recording, while openPlaybackSession builds a playback use case from the repository,
 * installs it as the single session through compare-and-set and subscribes onProgress to position
 * events. Progress events move the amplitude index forward, and reaching the last sample pauses,
 * seeks to zero and sets readyToReplay, which resume clears. Seeks pause first, move the player,
 * resume only if it was active, then update index and position.
 */
package com.cyderia.app.client.ui.screen.common.main

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.cyderia.app.client.domain.AudioState
import com.cyderia.app.client.domain.PlaybackUseCase
import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.model.toSamples
import com.cyderia.app.client.module.Recoverable
import com.cyderia.app.client.module.audio.AudioDevice
import com.cyderia.app.client.module.audio.AudioEvent
import com.cyderia.app.client.repository.AudioRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlin.time.Duration
import kotlin.time.Duration.Companion.microseconds
import kotlin.time.Duration.Companion.seconds

class PlayerViewModel(
    override val audioRepository: AudioRepository
): AudioViewModel<PlaybackUseCase, PlayerUiState>() {

    /**
     * Replaces the whole UI state, so any earlier index, position and replay flag are dropped; no
     * playback session is created here.
     */
    fun openNote(note: Pair<Note, Voice>, windowSize: Int = 100) = _uiState.update {
        val (_, rec) = note
        PlayerUiState(
            note = note,
            amplitudes = rec.sampling.toSamples(),
            duration = rec.duration,
            windowSize = windowSize
        )
    }

    fun openPlaybackSession(
        note: Pair<Note, Voice>,
        device: AudioDevice = assertDefaultOutput(),
        windowSize: Int = 100
    ) {
        // Only one session at a time: a call while a session is set returns without changing any
        // state.
        if (session.value != null) return
        val (_, rec) = note
        // requireNotNull throws IllegalArgumentException with these messages before any session is
        // created when the voice lacks a path, format or sampling.
        val path = requireNotNull(rec.fsPath) { "Audio path is missing" }
        val format = requireNotNull(rec.format) { "Audio format is missing" }
        val signal = requireNotNull(rec.sampling) { "Audio sampling is missing" }
        val useCase = audioRepository.createPlaybackSession(
            path = path,
            audioDevice = device,
            format = format,
            scope = viewModelScope
        )
        var model: Session<PlaybackUseCase>
        // If another caller replaced the session between reading old and compareAndSet, the model
        // is built again and the swap retried.
        do {
            val old = session.value
            // When the view model scope's job ends by cancellation, reset() runs.
            viewModelScope.coroutineContext[Job]
                ?.invokeOnCompletion { if (it is CancellationException) reset() }
            useCase.stream.addEventListener(AudioEvent.PlaybackPosition::class, ::onProgress)
            model = Session(useCase, mutableStateListOf(), device, format, path)
            model.amplitudes.addAll(signal.toSamples())
        } while (!session.compareAndSet(old, model))
        // The UI state holds the session's own amplitude list rather than a new one.
        _uiState.update {
            PlayerUiState(
                note = note,
                amplitudes = model.amplitudes,
                duration = rec.duration,
                windowSize = windowSize
            )
        }
    }

    fun assertDefaultOutput() = audioRepository.defaultOutput() ?: throw SpeakerNotFoundException()

    fun defaultOutput() = audioRepository.defaultOutput()

    fun onProgress(event: AudioEvent.PlaybackPosition) {
        _uiState.update {
            // With no amplitudes the state is left as it is. Example: an event of 1,500,000
            // microseconds gives 1.5s, and the index is searched only upward from its current
            // value.
            it?.takeIf { it.amplitudes.isNotEmpty() }?.let {
                val duration = event.microseconds.microseconds
                it.copy(
                    amplitudeIndex = it.amplitudes.lookForIndex(it.amplitudeIndex, duration, true),
                    currentDuration = duration
                )
            } ?: it
        }
        // Reads the state just written; once the index sits on the last sample, playback stops and
        // rewinds so it can be replayed.
        _uiState.value?.let {
            val amplitudes = it.amplitudes
            if (it.amplitudeIndex == amplitudes.size - 1) readyToReplay()
        }
    }

    /**
     * After a stop for replay, resuming restarts the display at index 0 and zero time, matching
     * the seek to zero in readyToReplay.
     */
    override fun resume() {
        super.resume()
        _uiState.update {
            it?.takeIf { it.readyToReplay }?.copy(
                amplitudeIndex = 0,
                currentDuration = Duration.ZERO,
                readyToReplay = false
            ) ?: it
        }
    }

    private fun readyToReplay() {
        pause()
        session.value?.useCase?.seek(Duration.ZERO)
        _uiState.update { it?.copy(readyToReplay = true) }
    }

    override fun updateState(session: Session<PlaybackUseCase>) {
        _uiState.update { it?.copy(audioState = session.useCase.state) }
    }

    private fun seekPlayerToDuration(duration: Duration) {
        session.value?.useCase?.seek(duration)
    }

    fun seekToAmplitudeIndex(amplitudeIndex: Int) {
        val currentState = _uiState.value ?: return
        val amplitudes = currentState.amplitudes
        if (amplitudeIndex !in amplitudes.indices) {
            println("DEBUG seekToAmplitude: Invalid amplitude index $amplitudeIndex")
            return
        }
        // Read before pause() so that a session that was playing resumes after the seek.
        val wasPlaying = currentState.audioState == AudioState.Active
        pause()
        // The second element of each pair is that sample's time, used as the seek target.
        val (_, duration) = amplitudes[amplitudeIndex]
        seekPlayerToDuration(duration)
        if (wasPlaying)  resume()
        _uiState.update {
            it?.copy(amplitudeIndex = amplitudeIndex, currentDuration = duration)
        }
    }

    fun seekByDuration(duration: Duration) {
        val currentState = _uiState.value ?: return
        val wasPlaying = currentState.audioState == AudioState.Active
        pause()
        // Example: at 3s, seeking by -5s gives -2s, clamped to zero; there is no upper clamp.
        val newDuration = (currentState.currentDuration + duration).coerceAtLeast(Duration.ZERO)
        seekPlayerToDuration(newDuration)
        if (wasPlaying)  resume()
        _uiState.update {
            val amplitudes = currentState.amplitudes
            it?.copy(
                amplitudeIndex = amplitudes.lookForIndex(
                    currentState.amplitudeIndex,
                    newDuration
                ),
                currentDuration = newDuration
            )
        }
    }

    /**
     * Example: a 30s recording gives 30 × 0.2 = 6s; an 80s one gives 16s, capped at 10s; with no
     * state the step is 10s.
     */
    private fun idealSeekDuration() =
        (_uiState.value?.let { it.duration * IDEAL_SEEK_SCALE } ?: MAXIMUM_SEEK_VALUE)
            .coerceAtMost(MAXIMUM_SEEK_VALUE)

    /**
     * Multiplying by -1 turns the same step into a backward seek.
     */
    fun rewind(duration: Duration? = null) = seekByDuration((duration ?: idealSeekDuration()) * -1)

    fun forward(duration: Duration? = null) = seekByDuration(duration ?: idealSeekDuration())

    /**
     * Finds the amplitude index closest to [nearestDuration], searching from [referenceIndex]
     * in the direction of the target (or only upward when [forceUpward] is set).
     */
    fun List<Pair<Int, Duration>>.lookForIndex(
        referenceIndex: Int,
        nearestDuration: Duration,
        forceUpward: Boolean = false
    ): Int {
        // An out-of-range reference falls back to the first sample; first() throws on an empty
        // list.
        val currentAmplitude = getOrNull(referenceIndex) ?: first()
        if (forceUpward) {
            // Upward-only search: stays at the reference if its time already exceeds the target,
            // otherwise takes the first later index whose time is greater, or the reference if
            // none is.
            if (currentAmplitude.second > nearestDuration) {
                return referenceIndex
            }
            val foundIndex = (referenceIndex until size)
                .find { getOrNull(it)?.let {
                    it.second > nearestDuration
                } ?: false }
            return foundIndex ?: referenceIndex
        }
        // Example: times 0, 1, 2, 3s, reference 1 and target 2.5s search upward and stop at index
        // 3; reference 3 and target 0.5s search downward and stop at index 0.
        val shouldIndexUpward = currentAmplitude.second < nearestDuration
        val closestIndex = if (shouldIndexUpward) {
            (referenceIndex until size)
                .find { getOrNull(it)?.let { (_, amplitudeDuration) ->
                    amplitudeDuration > nearestDuration
                } ?: false }
        } else {
            (referenceIndex downTo 0)
                .find { getOrNull(it)?.let { (_, amplitudeDuration) ->
                    amplitudeDuration < nearestDuration
                } ?: false }
        }
        // When no sample passes the target, the result clamps to the last or first index.
        return closestIndex ?: if (shouldIndexUpward) size - 1 else 0
    }

    /**
     * Carries a title and message for showing to the user, alongside the plain exception message.
     */
    class SpeakerNotFoundException : Exception("No speaker available on this device"), Recoverable, ExceptionUI {
        /**
         * The text shown to the user in place of the constructor message.
         */
        override val msg: String = "Pengeras suara tidak ditemukan pada perangkat ini"
        override val title = "Gagal memutar rekaman"
    }

    companion object {
        /**
         * Fraction of the recording length used as the default seek step, before the cap below.
         */
        const val IDEAL_SEEK_SCALE = .2
        val MAXIMUM_SEEK_VALUE = 10.seconds
    }
}
