// Stand-in sound device for machines without a sound card: a playback line that consumes written audio in real time.
package stubs.sound

import javax.sound.sampled.AudioFormat
import javax.sound.sampled.DataLine
import javax.sound.sampled.SourceDataLine
import kotlin.concurrent.withLock

class StubSourceDataLine(
    info: DataLine.Info,
    mixer: StubMixer,
    format: AudioFormat,
    bufferSize: Int,
) : StubDataLine(info, mixer, format, bufferSize), SourceDataLine {
    private var writtenFrames = 0L

    override fun onOpen(format: AudioFormat) {
        writtenFrames = 0
    }

    override fun clockLimit(): Double = writtenFrames.toDouble()

    override fun hasData(): Boolean = buffered() > 0

    override fun open(format: AudioFormat, bufferSize: Int) = openLine(format, bufferSize)

    override fun open(format: AudioFormat) = openLine(format, 0)

    /** Frames written but not played yet. */
    private fun buffered(): Long = writtenFrames - tick()

    override fun available(): Int = lock.withLock { if (isOpen) ((bufferFrames - buffered()) * frameSize).toInt() else 0 }

    override fun write(bytes: ByteArray, offset: Int, length: Int): Int {
        checkFrames(bytes, offset, length)
        lock.withLock {
            val generation = generation
            var done = 0
            while (isOpen) {
                val frames = minOf(bufferFrames - buffered(), ((length - done) / frameSize).toLong()).toInt()
                if (frames > 0) {
                    writtenFrames += frames
                    done += frames * frameSize
                }
                if (done == length || !started || generation != this.generation) break
                // Waits until a tenth of the buffer (or the rest of the data, if less) has been played.
                if (!awaitFrames(minOf((length - done) / frameSize.toLong(), (bufferFrames / 10).coerceAtLeast(1)))) break
            }
            return done
        }
    }

    override fun drain() {
        lock.withLock {
            while (isOpen && started) {
                val buffered = buffered()
                if (buffered <= 0 || !awaitFrames(buffered)) break
            }
        }
    }

    override fun flush() {
        lock.withLock {
            writtenFrames = tick()
            exactFrames = writtenFrames.toDouble()
            flushed()
        }
    }
}
