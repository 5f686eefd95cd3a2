/*
 * Runs a transcription over a websocket and emits each server message as a flow item. The flow is
 * cold, so nothing connects until it is collected. It opens a socket to the rpc endpoint's
 * transcribe path, sends the note's uuid, then reads TranscriptionProgress messages in a loop. On
 * Ready it streams the note's audio from AudioRepository, then sends Ready back. It stops on
 * Analyzed or Error.
 */
package com.cyderia.app.client.repository

import com.cyderia.app.client.Constant
import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.shared.model.TranscriptionProgress
import io.github.oshai.kotlinlogging.KotlinLogging
import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.receiveDeserialized
import io.ktor.client.plugins.websocket.sendSerialized
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.client.request.url
import io.ktor.http.Url
import io.ktor.websocket.send
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

private val logger = KotlinLogging.logger {}

class WebsocketTranscriptionRepository(
    private val httpClient: HttpClient,
    private val audioRepository: AudioRepository
) : TranscriptionRepository {
    override suspend fun transcribe(
        note: Pair<Note, Voice>,
        onUpload: (audio: ByteArray) -> Unit
    ): Flow<TranscriptionProgress> = flow {
        // This is obtained before connecting, but the audio is only collected once the server
        // sends Ready.
        val data = audioRepository.streamAudio(note)
        var lastProgress: TranscriptionProgress? = null

        try {
            httpClient.webSocket({
                url(Url("${Constant.rpcEndpoint}transcribe"))
            }) {
                // The note's uuid goes out as the first frame, before any progress is read.
                send(note.first.uuid)
                while (true) {
                    val progress: TranscriptionProgress = receiveDeserialized()
                    // This is kept so the catch below can tell whether the server had already sent
                    // an Error.
                    lastProgress = progress
                    // Every message, including Ready and the final Analyzed or Error, is emitted
                    // before it is acted on.
                    emit(progress)
                    when (progress) {
                        // Server is ready: upload the audio, then signal the end of the upload
                        TranscriptionProgress.Ready -> {
                            data.collect {
                                send(it)
                                onUpload(it)
                            }
                            sendSerialized(TranscriptionProgress.Ready)
                        }

                        is TranscriptionProgress.Analyzed -> break
                        is TranscriptionProgress.Error -> break
                        else -> Unit
                    }
                }
            }
        } catch (e: Exception) {
            // A failure after the server already reported an error is not rethrown
            if (lastProgress !is TranscriptionProgress.Error) {
                throw e
            }
        }
    }
}
