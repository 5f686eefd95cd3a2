// Stand-in sound device for machines without a sound card: a capture line that delivers a WAV file or a tone in
// real time.
package stubs.sound

import javax.sound.sampled.AudioFormat
import javax.sound.sampled.DataLine
import javax.sound.sampled.TargetDataLine
import kotlin.concurrent.withLock

class StubTargetDataLine(
    info: DataLine.Info,
    mixer: StubMixer,
    format: AudioFormat,
    bufferSize: Int,
) : StubDataLine(info, mixer, format, bufferSize), TargetDataLine {
    private var readFrames = 0L
    private var signal: CaptureSignal? = null

    override fun onOpen(format: AudioFormat) {
        readFrames = 0
        signal = CaptureSignal.open(format)
    }

    override fun hasData(): Boolean = true

    override fun open(format: AudioFormat, bufferSize: Int) = openLine(format, bufferSize)

    override fun open(format: AudioFormat) = openLine(format, 0)

    /** Frames captured but not read yet; when the buffer overflows the oldest ones are lost, as on a real device. */
    private fun unread(): Long {
        val captured = tick()
        if (captured - readFrames > bufferFrames) readFrames = captured - bufferFrames
        return captured - readFrames
    }

    override fun available(): Int = lock.withLock { if (isOpen) (unread() * frameSize).toInt() else 0 }

    override fun read(bytes: ByteArray, offset: Int, length: Int): Int {
        checkFrames(bytes, offset, length)
        lock.withLock {
            val generation = generation
            var done = 0
            while (isOpen) {
                val frames = minOf(unread(), ((length - done) / frameSize).toLong()).toInt()
                if (frames > 0) {
                    signal!!.fill(readFrames, frames, bytes, offset + done)
                    readFrames += frames
                    done += frames * frameSize
                }
                if (done == length || !started || generation != this.generation) break
                // Waits for at most half the buffer, so that the wait itself never overflows it.
                if (!awaitFrames(minOf((length - done) / frameSize.toLong(), (bufferFrames / 2).coerceAtLeast(1)))) break
            }
            return done
        }
    }

    override fun drain() {
        lock.withLock {
            val generation = generation
            val captured = tick()
            while (isOpen && started && generation == this.generation && readFrames < captured) {
                if (!awaitFrames(captured - readFrames)) break
                tick()
            }
        }
    }

    override fun flush() {
        lock.withLock {
            readFrames = tick()
            flushed()
        }
    }
}
