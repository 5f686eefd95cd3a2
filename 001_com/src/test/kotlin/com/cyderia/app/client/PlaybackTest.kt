package com.cyderia.app.client

import com.cyderia.app.client.domain.AudioState
import com.cyderia.app.client.ui.screen.common.main.PlayerViewModel
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration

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
        TestApp.waitUntil { player.uiState.value!!.currentDuration > Duration.ZERO }

        val target = player.uiState.value!!.amplitudes.size - 4
        TestApp.onMain { player.seekToAmplitudeIndex(target) }
        val state = player.uiState.value!!
        assertEquals(target, state.amplitudeIndex)
        assertEquals(state.amplitudes[target].second, state.currentDuration)

        // From there, a few buffers are left to play
        TestApp.waitUntil { player.uiState.value!!.readyToReplay }
        assertEquals(AudioState.Paused, player.uiState.value!!.audioState)
        TestApp.onMain { player.reset() }
        TestApp.stop(koin)
    }
}
