/*
 * Records, plays back and reads recordings that are kept encrypted under the signed-in user's
 * audio directory. Recording wraps a file sink in the audio encryption sink before handing it to
 * AudioRecorder. Playback opens the file read-only and decrypts it through an AES-CTR source for
 * AudioPlayer. readAudio decrypts a whole file into memory. Every path is resolved through
 * userAudioDirectory, so each of these calls needs a signed-in user.
 */
package com.cyderia.app.client.repository

import com.cyderia.app.client.domain.PlaybackUseCase
import com.cyderia.app.client.domain.RecordingUseCase
import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.module.audio.AudioDevice
import com.cyderia.app.client.module.audio.AudioFormat
import com.cyderia.app.client.module.audio.AudioPlayer
import com.cyderia.app.client.module.audio.AudioRecorder
import com.cyderia.app.client.module.audio.AudioSystem
import com.cyderia.app.client.module.encryption.Encryption
import com.cyderia.app.client.module.fs.FileSystemHolder
import com.cyderia.app.client.module.stream.AesCtrCipherSource
import dev.whyoleg.cryptography.algorithms.AES
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.io.buffered
import kotlinx.io.okio.asKotlinxIoRawSink
import kotlinx.io.okio.asKotlinxIoRawSource
import kotlinx.io.readByteArray
import okio.Path

/**
 * Keeps each recording AES-CTR encrypted in the signed-in user's audio directory.
 */
class LocalAudioRepository(
    internal val fs: FileSystemHolder,
    internal val encryption: Encryption.Audio,
    private val audioSystem: AudioSystem,
) : AudioRepository {

    /**
     * Recomputed on every access. It throws IllegalStateException when fs has no user directory,
     * and it calls createDirectories each time, which leaves an existing directory as it is.
     */
    internal val userAudioDirectory: Path
        get() = checkNotNull(fs.userDirectory) { "No user is signed in" }.resolve("audio")
            .also { fs.fileSystem.createDirectories(it) }

    override fun devices(): List<AudioDevice> = audioSystem.devices()

    override fun defaultInput(): AudioDevice? = audioSystem.defaultInput()

    override fun defaultOutput(): AudioDevice? = audioSystem.defaultOutput()

    override fun createRecordingSession(
        path: String, audioDevice: AudioDevice, format: AudioFormat, scope: CoroutineScope
    ): RecordingUseCase {
        val fileSink = fs.fileSystem.sink(userAudioDirectory.resolve(path)).asKotlinxIoRawSink()
        // The buffer sits on top of the cipher, so recorded bytes are encrypted and reach the file
        // only as the buffer emits them or when the sink is flushed or closed.
        val sink = encryption.createEncryptionSink(fileSink).buffered()
        return RecordingUseCase(path, AudioRecorder(sink, audioDevice, format, scope))
    }

    /**
     * Finalizing only stops the recorder; the encrypted file stays at its path.
     */
    override suspend fun finalizeRecordingSession(session: RecordingUseCase) {
        session.stop()
    }

    // Releases the recorder only: the file may already belong to a saved note.
    override fun cleanupRecordingSession(session: RecordingUseCase, postCleanup: () -> Unit) {
        session.stop()
        postCleanup()
    }

    override fun createPlaybackSession(
        path: String, audioDevice: AudioDevice, format: AudioFormat, scope: CoroutineScope
    ): PlaybackUseCase {
        val handle = fs.fileSystem.openReadOnly(userAudioDirectory.resolve(path))
        // The read-only handle is passed along with its source. The cast requires the audio key to
        // be an AES-CTR key and throws ClassCastException otherwise.
        val source = AesCtrCipherSource(handle, handle.source(), encryption.key as AES.CTR.Key)
        return PlaybackUseCase(path, AudioPlayer(source, audioDevice, format, scope))
    }

    override suspend fun streamAudio(voice: Voice, chunkSize: Long): Flow<ByteArray> =
        streamAudioFlow(voice, chunkSize)

    override suspend fun streamAudio(voice: Pair<Note, Voice>, chunkSize: Long): Flow<ByteArray> =
        streamAudio(voice.second, chunkSize)

    /**
     * Both the file source and the decryption source are closed by use, even when reading throws.
     * The whole decrypted file is held in one array.
     */
    override suspend fun readAudio(voice: Voice): ByteArray =
        fs.fileSystem.source(userAudioDirectory.resolve(voice.fsPath)).use { fsSource ->
            encryption.createDecryptionSource(fsSource.asKotlinxIoRawSource()).buffered().use { it.readByteArray() }
        }

    override suspend fun readAudio(note: Pair<Note, Voice>): ByteArray = readAudio(note.second)

    /**
     * Removes only the voice's file at fsPath under the user's audio directory.
     */
    override suspend fun deleteAudio(voice: Voice) {
        fs.fileSystem.delete(userAudioDirectory.resolve(voice.fsPath))
    }
}
