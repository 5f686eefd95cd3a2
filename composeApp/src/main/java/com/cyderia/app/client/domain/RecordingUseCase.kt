/*
 * Recording session over an AudioRecorder; the init block stops the recorder while the session is
 * still Idle.
 */
package com.cyderia.app.client.domain

import com.cyderia.app.client.module.audio.AUDIO_RECORDER_BUFFER_SIZE
import com.cyderia.app.client.module.audio.AudioRecorder

class RecordingUseCase(
    val path: String,
    override val stream: AudioRecorder,
) : AudioUseCase(stream) {
    val bufferSize: Int = AUDIO_RECORDER_BUFFER_SIZE
    
    init {
        stream.stop()
    }
}
