/*
 * Streams audio from a random-access source to a mixer line and reports how far playback has got.
 * start launches an IO coroutine that reads 4096-byte chunks and writes them to the line. It also
 * launches a second coroutine that samples the line's frame and microsecond counters every
 * positionSamplingInterval and dispatches PlaybackPosition events. Reported positions are the
 * line's counters plus offsetPosition and offsetMicroseconds, which stop and both seek methods
 * rewrite. The writer loop and the seeks share one mutex, so a seek only lands between chunks.
 */
package com.cyderia.app.client.module.audio

import com.cyderia.app.client.module.format.toAlignedIndex
import com.cyderia.app.client.module.format.toAudioDuration
import com.cyderia.app.client.module.format.toAudioFrameIndex
import com.cyderia.app.client.module.stream.RandomAccessSource
import javax.sound.sampled.DataLine
import javax.sound.sampled.SourceDataLine
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.io.okio.asKotlinxIoRawSource
import okio.Buffer

class AudioPlayer(
    private val source: RandomAccessSource,
    private val device: AudioDevice,
    private val format: AudioFormat,
    private val scope: CoroutineScope,
    private val positionSamplingInterval: Duration = 50.toDuration(DurationUnit.MILLISECONDS),
) : AudioStream() {

    override val closeable: AutoCloseable = source.asKotlinxIoRawSource()
    private val mutex = Mutex()
    val dataLine: SourceDataLine =
        device.mixer.getLine(DataLine.Info(SourceDataLine::class.java, format.toSampledAudioFormat()))
                as SourceDataLine
    private var writerJob: Job? = null
    private var positionJob: Job? = null
    /**
     * Frames and microseconds added to the line's own counters when positions are reported; they
     * hold either a seek target or the playback done before a stop.
     */
    private var offsetPosition = 0L
    private var offsetMicroseconds = 0L
    /**
     * Last sampled line counters without offsets; stop and seeks reset them to zero.
     */
    private var lastPosition: Long = 0
    private var lastMicroseconds: Long = 0

    override fun start() {
        // A second start while the writer is still running does nothing.
        if (writerJob?.isActive == true) return

        val sink = SourceDataLineSink(dataLine)
        // Resumes reading at the byte of the stored frame offset: for example, 1000 frames with a
        // 4-byte frame starts at byte 4000.
        source.seek(offsetPosition * format.frameSize)

        writerJob = scope.launch(Dispatchers.IO) {
            dataLine.open()
            dataLine.start()
            val buffer = Buffer()
            while (isActive) {
                // The lock keeps a seek from moving the source or changing offsets in the middle of
                // a read and its write.
                val read = mutex.withLock {
                    source.read(buffer, 4096).also { sink.write(buffer, it) }
                }
                // A negative count is the end of the source: the sink has drained the line.
                if (read < 0) break
            }
        }

        positionJob = scope.launch {
            while (isActive) {
                lastPosition = dataLine.longFramePosition
                lastMicroseconds = dataLine.microsecondPosition
                dispatch(
                    AudioEvent.PlaybackPosition(
                        lastPosition + offsetPosition,
                        lastMicroseconds + offsetMicroseconds,
                    )
                )
                delay(positionSamplingInterval)
            }
        }
    }

    override fun stop() {
        // The line's counters are folded into the offsets before the line closes, so the next
        // start seeks the source to where playback stopped and reported positions keep counting
        // from there.
        offsetPosition += dataLine.longFramePosition
        offsetMicroseconds += dataLine.microsecondPosition
        lastPosition = 0
        lastMicroseconds = 0
        writerJob?.cancel()
        positionJob?.cancel()
        dataLine.stop()
        dataLine.close()
    }

    fun seek(position: Long) {
        // The update runs later in a coroutine and waits on the mutex, so the call returns at once
        // and the seek takes effect only after the writer finishes its current chunk.
        scope.launch {
            mutex.withLock {
                offsetPosition = position.toAlignedIndex(format) / format.frameSize
                offsetMicroseconds = position.toAudioDuration(format).toLong(DurationUnit.MICROSECONDS)
                lastPosition = 0
                lastMicroseconds = 0
                // When idle, only the offsets change and the next start seeks the source; during
                // playback, the source and line are moved now.
                if (writerJob?.isActive == true) seekWhilePlaying()
            }
        }
    }

    fun seek(duration: Duration) {
        scope.launch {
            mutex.withLock {
                offsetPosition = duration.toAudioFrameIndex(format) / format.frameSize
                offsetMicroseconds = duration.toLong(DurationUnit.MICROSECONDS)
                lastPosition = 0
                lastMicroseconds = 0
                if (writerJob?.isActive == true) seekWhilePlaying()
            }
        }
    }

    // During playback the source moves to the new place, the line drops what it still holds from
    // the old one, and the line's own count is taken off the offsets it is added to.
    private fun seekWhilePlaying() {
        source.seek(offsetPosition * format.frameSize)
        dataLine.flush()
        // Example: seeking to frame 48000 while the line counts 10000 after the flush leaves an
        // offset of 38000, so the next sample reports 48000 plus whatever the line plays after it.
        offsetPosition -= dataLine.longFramePosition
        offsetMicroseconds -= dataLine.microsecondPosition
    }
}
