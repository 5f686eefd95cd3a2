// Stand-in sound device for machines without a sound card: a data line whose position follows the wall clock while
// it is started.
package stubs.sound

import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.DataLine
import javax.sound.sampled.LineEvent
import kotlin.concurrent.withLock

abstract class StubDataLine(
    private val info: DataLine.Info,
    mixer: StubMixer,
    private var format: AudioFormat,
    private var requestedBufferSize: Int,
) : StubLine(info, mixer), DataLine {
    protected val lock = ReentrantLock()
    private val changed: Condition = lock.newCondition()
    private var bufferSize = bufferBytes(format, requestedBufferSize)

    /** Frames the clock has passed since open, fractional between frames. */
    protected var exactFrames = 0.0
    private var lastTick = 0L
    protected var started = false
        private set

    /** Bumped by stop, flush and close, so that a blocked read, write or drain returns. */
    protected var generation = 0
        private set

    protected val frameSize: Int get() = format.frameSize
    protected val bufferFrames: Long get() = (bufferSize / format.frameSize).toLong()

    /** Called under the lock when the line opens with this format. */
    protected abstract fun onOpen(format: AudioFormat)

    /** The highest frame the clock may reach; a playback line never plays more than was written. */
    protected open fun clockLimit(): Double = Double.MAX_VALUE

    /** Whether data flows while the line is started. */
    protected abstract fun hasData(): Boolean

    /** Advances the clock to now and returns the whole frames passed; call under the lock. */
    protected fun tick(): Long {
        val now = System.nanoTime()
        if (started) exactFrames = minOf(exactFrames + (now - lastTick) * format.frameRate / 1e9, clockLimit())
        lastTick = now
        return exactFrames.toLong()
    }

    /** Waits for about the time the clock takes to pass [frames], or until stop, flush or close; false if interrupted. */
    protected fun awaitFrames(frames: Long): Boolean = try {
        changed.awaitNanos((frames * 1e9 / format.frameRate).toLong().coerceAtLeast(500_000L))
        true
    } catch (e: InterruptedException) {
        Thread.currentThread().interrupt()
        false
    }

    /** Wakes blocked calls after a flush; call under the lock. */
    protected fun flushed() {
        generation++
        changed.signalAll()
    }

    protected fun openLine(format: AudioFormat, bufferSize: Int) {
        lock.withLock {
            val complete = StubMixer.completeFormat(format)
            if (isOpen) {
                check(complete.matches(this.format)) { "Line is already open with format ${this.format} and bufferSize ${this.bufferSize}" }
                return
            }
            require(info.isFormatSupported(complete)) { "Unsupported format: $format" }
            this.format = complete
            requestedBufferSize = bufferSize
            this.bufferSize = bufferBytes(complete, bufferSize)
            exactFrames = 0.0
            onOpen(complete)
            changeOpen(true)
        }
        fire(LineEvent.Type.OPEN)
    }

    override fun open() = openLine(format, requestedBufferSize)

    /** A closed line reports position 0, as nothing has been captured or played since it was opened. */
    override fun close() {
        val wasStarted: Boolean
        val position = lock.withLock {
            if (!isOpen) return
            val position = tick()
            wasStarted = started
            started = false
            exactFrames = 0.0
            flushed()
            changeOpen(false)
            position
        }
        if (wasStarted) fire(LineEvent.Type.STOP, position)
        fire(LineEvent.Type.CLOSE, position)
    }

    override fun start() {
        lock.withLock {
            if (!isOpen || started) return
            lastTick = System.nanoTime()
            started = true
            changed.signalAll()
        }
        fire(LineEvent.Type.START)
    }

    override fun stop() {
        lock.withLock {
            if (!started) return
            tick()
            started = false
            flushed()
        }
        fire(LineEvent.Type.STOP)
    }

    override fun isRunning(): Boolean = lock.withLock { started }

    override fun isActive(): Boolean = lock.withLock { tick(); started && hasData() }

    override fun getFormat(): AudioFormat = lock.withLock { format }

    override fun getBufferSize(): Int = lock.withLock { bufferSize }

    override fun getFramePosition(): Int = longFramePosition.toInt()

    override fun getLongFramePosition(): Long = lock.withLock { tick() }

    override fun getMicrosecondPosition(): Long = lock.withLock { (tick() * 1_000_000.0 / format.frameRate).toLong() }

    override fun getLevel(): Float = AudioSystem.NOT_SPECIFIED.toFloat()

    override fun eventPosition(): Long = longFramePosition

    protected fun checkFrames(bytes: ByteArray, offset: Int, length: Int) {
        require(length % frameSize == 0) { "Length $length is not a whole number of $frameSize-byte frames" }
        if (offset < 0 || length < 0 || offset + length > bytes.size) {
            throw ArrayIndexOutOfBoundsException("offset $offset, length $length, array size ${bytes.size}")
        }
    }

    private companion object {
        /** Half a second of audio unless a size is asked for; always whole frames. */
        fun bufferBytes(format: AudioFormat, requested: Int): Int {
            val frames = if (requested > 0) requested / format.frameSize else (format.frameRate / 2).toInt()
            return frames.coerceAtLeast(1) * format.frameSize
        }
    }
}
