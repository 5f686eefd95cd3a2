/*
 * Declares a transcription that turns a note and its Voice into a Flow of TranscriptionProgress,
 * with an onUpload callback for audio bytes that does nothing by default.
 */
package com.cyderia.app.client.repository

import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.shared.model.TranscriptionProgress
import kotlinx.coroutines.flow.Flow

interface TranscriptionRepository {
    suspend fun transcribe(
        note: Pair<Note, Voice>,
        onUpload: (audio: ByteArray) -> Unit = { }
    ): Flow<TranscriptionProgress>
}
