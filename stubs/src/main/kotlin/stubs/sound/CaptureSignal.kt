// Stand-in sound device for machines without a sound card: what its capture line "hears" — a looped WAV file named
// by the system property stubs.sound.input or the environment variable STUBS_SOUND_INPUT, else a 440 Hz tone whose
// level rises and falls every few seconds.
package stubs.sound

import java.io.File
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioSystem
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin

internal abstract class CaptureSignal {
    /** Writes [frames] frames starting at frame [frame] (counted from open) into [bytes] at [offset]. */
    abstract fun fill(frame: Long, frames: Int, bytes: ByteArray, offset: Int)

    companion object {
        fun open(format: AudioFormat): CaptureSignal {
            val path = System.getProperty("stubs.sound.input") ?: System.getenv("STUBS_SOUND_INPUT")
            if (!path.isNullOrBlank()) {
                try {
                    return WavSignal(File(path), format)
                } catch (e: Exception) {
                    System.err.println("stubs.sound: cannot use $path as input ($e); a tone is captured instead")
                }
            }
            return ToneSignal(format)
        }
    }
}

/** The file's audio converted to the line's format (through the JDK's converters) and looped. */
private class WavSignal(file: File, private val format: AudioFormat) : CaptureSignal() {
    private val data: ByteArray = AudioSystem.getAudioInputStream(file).use { input ->
        if (input.format.matches(format)) input.readAllBytes()
        else AudioSystem.getAudioInputStream(format, input).use { it.readAllBytes() }
    }
    private val totalFrames = (data.size / format.frameSize).toLong()

    init {
        require(totalFrames > 0) { "no audio in $file" }
    }

    override fun fill(frame: Long, frames: Int, bytes: ByteArray, offset: Int) {
        var done = 0
        while (done < frames) {
            val start = ((frame + done) % totalFrames).toInt()
            val count = minOf(frames - done, (totalFrames - start).toInt())
            System.arraycopy(data, start * format.frameSize, bytes, offset + done * format.frameSize, count * format.frameSize)
            done += count
        }
    }
}

/** A 440 Hz sine whose amplitude goes from 5% to 60% of full scale and back every 4 seconds. */
private class ToneSignal(private val format: AudioFormat) : CaptureSignal() {
    private val bytesPerSample = (format.sampleSizeInBits + 7) / 8
    private val maxValue = (1L shl (format.sampleSizeInBits - 1)) - 1

    override fun fill(frame: Long, frames: Int, bytes: ByteArray, offset: Int) {
        for (i in 0 until frames) {
            val seconds = (frame + i) / format.sampleRate.toDouble()
            val level = 0.05 + 0.55 * (1 - cos(2 * PI * seconds / 4)) / 2
            var value = (level * sin(2 * PI * 440 * seconds) * maxValue).roundToLong()
            if (format.encoding == AudioFormat.Encoding.PCM_UNSIGNED) value += maxValue + 1
            for (channel in 0 until format.channels) {
                val at = offset + i * format.frameSize + channel * bytesPerSample
                for (b in 0 until bytesPerSample) {
                    val shift = 8 * (if (format.isBigEndian) bytesPerSample - 1 - b else b)
                    bytes[at + b] = (value shr shift).toByte()
                }
            }
        }
    }
}
