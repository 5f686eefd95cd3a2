// Stand-in sound device for machines without a sound card: one mixer with microphone and speaker ports, a capture
// line and a playback line, all paced by the wall clock.
package stubs.sound

import java.util.concurrent.CopyOnWriteArrayList
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.DataLine
import javax.sound.sampled.Line
import javax.sound.sampled.Mixer
import javax.sound.sampled.Port
import javax.sound.sampled.SourceDataLine
import javax.sound.sampled.TargetDataLine

/**
 * Serves as one lazily created mixer that offers a playback and a capture data line in mono and
 * stereo 8- and 16-bit PCM, plus a microphone and a speaker port. getLine builds a new data line
 * on each call, with format fields the request leaves unspecified filled from 44.1 kHz stereo
 * 16-bit little-endian, but it returns the same port object each time. lineOpened and lineClosed
 * keep the list of open lines that getSourceLines, getTargetLines and close use.
 */
class StubMixer private constructor() : StubLine(Line.Info(Mixer::class.java), null), Mixer {
    class Info internal constructor() : Mixer.Info(
        "Stand-in Sound Device",
        "stubs",
        "Stand-in sound device for machines without a sound card",
        "1.0",
    )

    private val info = Info()

    private val formats: Array<AudioFormat> = intArrayOf(1, 2).flatMap { channels ->
        listOf(
            AudioFormat(AudioFormat.Encoding.PCM_SIGNED, NOT_SPECIFIED, 16, channels, 2 * channels, NOT_SPECIFIED, false),
            AudioFormat(AudioFormat.Encoding.PCM_SIGNED, NOT_SPECIFIED, 16, channels, 2 * channels, NOT_SPECIFIED, true),
            AudioFormat(AudioFormat.Encoding.PCM_SIGNED, NOT_SPECIFIED, 8, channels, channels, NOT_SPECIFIED, false),
            AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, NOT_SPECIFIED, 8, channels, channels, NOT_SPECIFIED, false),
        )
    }.toTypedArray()

    private val sourceDataLineInfo = DataLine.Info(SourceDataLine::class.java, formats, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED)
    private val targetDataLineInfo = DataLine.Info(TargetDataLine::class.java, formats, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED)

    // As in the JDK's port mixers, the microphone (a source port) feeds the mixer and the speaker is its target.
    private val sourceInfos = arrayOf<Line.Info>(sourceDataLineInfo, Port.Info.MICROPHONE)
    private val targetInfos = arrayOf<Line.Info>(targetDataLineInfo, Port.Info.SPEAKER)
    private val ports = listOf(StubPort(Port.Info.MICROPHONE, this), StubPort(Port.Info.SPEAKER, this))
    private val openLines = CopyOnWriteArrayList<Line>()

    override fun getMixerInfo(): Mixer.Info = info

    override fun getSourceLineInfo(): Array<Line.Info> = sourceInfos.clone()

    override fun getTargetLineInfo(): Array<Line.Info> = targetInfos.clone()

    override fun getSourceLineInfo(info: Line.Info): Array<Line.Info> = sourceInfos.filter { info.matches(it) }.toTypedArray()

    override fun getTargetLineInfo(info: Line.Info): Array<Line.Info> = targetInfos.filter { info.matches(it) }.toTypedArray()

    override fun isLineSupported(info: Line.Info): Boolean = (sourceInfos + targetInfos).any { info.matches(it) }

    override fun getLine(info: Line.Info): Line {
        val supported = (sourceInfos + targetInfos).firstOrNull { info.matches(it) }
            ?: throw IllegalArgumentException("Line unsupported: $info")
        if (supported is Port.Info) return ports.first { it.lineInfo == supported }
        // A DataLine.Info request names the format that open() without arguments uses.
        val format = (info as? DataLine.Info)?.formats?.firstOrNull()?.let(::completeFormat) ?: DEFAULT_FORMAT
        val bufferSize = (info as? DataLine.Info)?.maxBufferSize ?: AudioSystem.NOT_SPECIFIED
        return if (supported === sourceDataLineInfo) StubSourceDataLine(sourceDataLineInfo, this, format, bufferSize)
        else StubTargetDataLine(targetDataLineInfo, this, format, bufferSize)
    }

    override fun getMaxLines(info: Line.Info): Int = if (isLineSupported(info)) AudioSystem.NOT_SPECIFIED else 0

    override fun getSourceLines(): Array<Line> =
        openLines.filter { it is SourceDataLine || (it.lineInfo as? Port.Info)?.isSource == true }.toTypedArray()

    override fun getTargetLines(): Array<Line> =
        openLines.filter { it is TargetDataLine || (it.lineInfo as? Port.Info)?.isSource == false }.toTypedArray()

    override fun synchronize(lines: Array<out Line>?, maintainSync: Boolean) =
        throw IllegalArgumentException("Synchronization not supported by this mixer")

    override fun unsynchronize(lines: Array<out Line>?) =
        throw IllegalArgumentException("Synchronization not supported by this mixer")

    override fun isSynchronizationSupported(lines: Array<out Line>?, maintainSync: Boolean): Boolean = false

    override fun close() {
        openLines.forEach { it.close() }
        super.close()
    }

    internal fun lineOpened(line: Line) {
        openLines.addIfAbsent(line)
    }

    internal fun lineClosed(line: Line) {
        openLines.remove(line)
    }

    companion object {
        private const val NOT_SPECIFIED = AudioSystem.NOT_SPECIFIED.toFloat()

        /** What the JDK's own mixers default to: 44.1 kHz stereo 16-bit little-endian. */
        private val DEFAULT_FORMAT = AudioFormat(44100f, 16, 2, true, false)

        val instance: StubMixer by lazy { StubMixer() }

        /** Fills unspecified fields from the default format; frame size and rate follow from the rest. */
        internal fun completeFormat(format: AudioFormat): AudioFormat {
            val rate = if (format.sampleRate == NOT_SPECIFIED) DEFAULT_FORMAT.sampleRate else format.sampleRate
            val bits = if (format.sampleSizeInBits == AudioSystem.NOT_SPECIFIED) DEFAULT_FORMAT.sampleSizeInBits else format.sampleSizeInBits
            val channels = if (format.channels == AudioSystem.NOT_SPECIFIED) DEFAULT_FORMAT.channels else format.channels
            return AudioFormat(format.encoding, rate, bits, channels, channels * ((bits + 7) / 8), rate, format.isBigEndian)
        }
    }
}
