/*
 * Captures audio from a mixer's input line into a sink. start launches an IO coroutine that
 * repeatedly reads up to AUDIO_RECORDER_BUFFER_SIZE bytes, writes them to the sink and dispatches
 * a Read event. stop cancels that loop, waits for it and closes the line.
 */
package com.cyderia.app.client.module.audio

import javax.sound.sampled.DataLine
import javax.sound.sampled.TargetDataLine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.io.Sink

const val AUDIO_RECORDER_BUFFER_SIZE = 4096

class AudioRecorder(
    private val sink: Sink,
    private val device: AudioDevice,
    private val format: AudioFormat,
    private val scope: CoroutineScope,
) : AudioStream() {

    override val closeable: AutoCloseable = sink as AutoCloseable
    val dataLine: TargetDataLine = device.mixer
        .getLine(DataLine.Info(TargetDataLine::class.java, format.toSampledAudioFormat())) as TargetDataLine
    var recordingJob: Job? = null
        private set

    override fun start() {
        if (recordingJob?.isActive == true) return
        // Running under a SupervisorJob whose parent is the scope's job keeps a failure in the
        // read loop from cancelling the scope, while cancelling the scope still ends recording.
        recordingJob = scope.launch(SupervisorJob(scope.coroutineContext[Job]) + Dispatchers.IO) {
            dataLine.open()
            dataLine.start()
            // One array is reused for every read, so Read listeners get bytes that the next read
            // overwrites and must copy whatever they keep.
            val buffer = ByteArray(AUDIO_RECORDER_BUFFER_SIZE)
            while (isActive) {
                val bytesRead = dataLine.read(buffer, 0, buffer.size)
                sink.write(buffer, 0, bytesRead)
                dispatch(AudioEvent.Read(buffer, bytesRead))
            }
        }
    }

    override fun stop() {
        recordingJob?.cancel()
        dataLine.stop()
        // Stopping the line ends the pending read; its bytes are written before the sink closes.
        runBlocking { recordingJob?.join() }
        dataLine.close()
    }
}
