/*
 * Plays back a two-second recording, first through PlayerViewModel and then through a raw
 * AudioRepository playback session. View-model calls run on the main dispatcher through
 * TestApp.onMain. Playback moves on by itself, so every expectation about it is polled with
 * TestApp.waitUntil rather than checked once.
 */
package com.cyderia.app.client

import com.cyderia.app.client.domain.AudioState
import com.cyderia.app.client.module.audio.AudioEvent
import com.cyderia.app.client.repository.AudioRepository
import com.cyderia.app.client.ui.screen.common.main.PlayerViewModel
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlin.time.Duration
import kotlin.time.Duration.Companion.microseconds
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

class PlaybackTest {
    @Test
    fun `playback advances, seeks where asked and stops at the end`() {
        val koin = TestApp.start("playback@example.com")
        val note = TestApp.record(koin, 2.0)
        val player = koin.get<PlayerViewModel>()
        TestApp.onMain {
            player.openNote(note)
            player.openPlaybackSession(note)
            player.resume()
        }
        // Playback has begun once the position moves past zero, and only then is the seek made.
        TestApp.waitUntil { player.uiState.value!!.currentDuration > Duration.ZERO }

        // The seek target is four entries from the end of the amplitude list. For example, with
        // 100 amplitudes it seeks to index 96, leaving only a short tail to play.
        val target = player.uiState.value!!.amplitudes.size - 4
        TestApp.onMain { player.seekToAmplitudeIndex(target) }
        val state = player.uiState.value!!
        assertEquals(target, state.amplitudeIndex)
        // Each amplitude is paired with its time as the pair's second value, and a seek must set
        // currentDuration to exactly that time.
        assertEquals(state.amplitudes[target].second, state.currentDuration)

        // From there, a few buffers are left to play
        TestApp.waitUntil { player.uiState.value!!.readyToReplay }
        // Reaching the end leaves the player Paused with readyToReplay set, not in some separate
        // stopped state.
        assertEquals(AudioState.Paused, player.uiState.value!!.audioState)
        TestApp.onMain { player.reset() }
        TestApp.stop(koin)
    }

    @Test
    fun `a seek during playback plays on from the new place`() {
        val koin = TestApp.start("seek@example.com")
        // Only the Voice half of the recording is used: its file path and format open the session.
        val (_, voice) = TestApp.record(koin, 2.0)
        val repository = koin.get<AudioRepository>()
        // The session runs in a scope of its own on Dispatchers.Default, and that scope is
        // cancelled at the end of the test.
        val scope = CoroutineScope(Dispatchers.Default)
        val playback = repository.createPlaybackSession(voice.fsPath, repository.defaultOutput()!!, voice.format, scope)
        var position = Duration.ZERO
        // PlaybackPosition events carry microseconds, and the listener turns them into the
        // Duration that the wait and the assertion read.
        playback.addEventListener(AudioEvent.PlaybackPosition::class) { position = it.microseconds.microseconds }
        playback.start()
        TestApp.waitUntil { position > 500.milliseconds }
        playback.seek(1.seconds)
        // Worked case: the seek to 1 s happens after 0.5 s has played. After 300 ms the position
        // should be near 1.3 s, inside 1–1.5 s. A position still counting from before the seek
        // would be about 0.8 s and fail.
        Thread.sleep(300)
        // 300 ms on from 1 s, not from where the line was before the seek
        assertTrue(position in 1.seconds..1.5.seconds, "$position")
        playback.pause()
        scope.cancel()
        TestApp.stop(koin)
    }
}
