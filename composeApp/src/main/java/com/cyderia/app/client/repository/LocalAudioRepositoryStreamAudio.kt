/*
 * Streams a stored Voice as WAV data for the local audio repository. The header is emitted first,
 * then the file under userAudioDirectory is read through a decryption source and sent on in
 * chunks.
 */
package com.cyderia.app.client.repository

import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.module.audio.AudioBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.io.Buffer
import kotlinx.io.okio.asKotlinxIoRawSource
import kotlinx.io.readByteArray

// Emits a WAV header first, then the decrypted audio file in chunks of at most chunkSize bytes.
internal fun LocalAudioRepository.streamAudioFlow(voice: Voice, chunkSize: Long): Flow<ByteArray> = flow {
    // The header's data length comes from voice.size after conversion to Int.
    AudioBuilder.createWaveHeader(voice.format, voice.size.toInt()).also {
        emit(it)
    }

    // Both sources close when the flow ends or its collector cancels.
    fs.fileSystem.source(userAudioDirectory.resolve(voice.fsPath)).use { fsSource ->
        encryption.createDecryptionSource(fsSource.asKotlinxIoRawSource()).use { encSource ->
            val buffer = Buffer()
            while (true) {
                buffer.clear()
                // The read returns at most chunkSize bytes. For example, 100000 bytes with
                // 32768-byte chunks gives 32768, 32768, 32768, then 1696 if each read fills.
                val bytesRead = encSource.readAtMostTo(buffer, chunkSize)
                // -1 marks the end of the decrypted stream.
                if (bytesRead == -1L) break
                emit(buffer.readByteArray())
            }
        }
    }
}
