/*
 * Declares the audio operations the client needs: listing devices and picking default input and
 * output, opening recording and playback sessions on a caller-supplied CoroutineScope, and
 * reading, streaming or deleting the stored audio of a Voice. Each read and stream call has two
 * forms, one for a bare Voice and one for a note paired with its Voice.
 */
package com.cyderia.app.client.repository

import com.cyderia.app.client.domain.PlaybackUseCase
import com.cyderia.app.client.domain.RecordingUseCase
import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.module.audio.AudioDevice
import com.cyderia.app.client.module.audio.AudioFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface AudioRepository {
    fun devices(): List<AudioDevice>
    fun defaultInput(): AudioDevice?
    fun defaultOutput(): AudioDevice?
    fun createRecordingSession(
        path: String, audioDevice: AudioDevice, format: AudioFormat, scope: CoroutineScope
    ): RecordingUseCase
    suspend fun finalizeRecordingSession(session: RecordingUseCase)
    /**
     * postCleanup defaults to a no-op, so callers pass it only when they have follow-up work.
     */
    fun cleanupRecordingSession(session: RecordingUseCase, postCleanup: () -> Unit = {})
    fun createPlaybackSession(
        path: String, audioDevice: AudioDevice, format: AudioFormat, scope: CoroutineScope
    ): PlaybackUseCase

    suspend fun streamAudio(voice: Voice, chunkSize: Long = DEFAULT_STREAMING_CHUNK_SIZE): Flow<ByteArray>
    suspend fun streamAudio(voice: Pair<Note, Voice>, chunkSize: Long = DEFAULT_STREAMING_CHUNK_SIZE): Flow<ByteArray>
    suspend fun readAudio(voice: Voice): ByteArray
    suspend fun readAudio(note: Pair<Note, Voice>): ByteArray
    suspend fun deleteAudio(voice: Voice)
    
    companion object {
        // 32768 bytes (32 KiB) is the default upper bound on each chunk that streamAudio emits
        // after the header.
        const val DEFAULT_STREAMING_CHUNK_SIZE = 32768L
    }
}
