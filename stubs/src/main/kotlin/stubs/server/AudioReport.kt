// Stand-in for speech recognition and SOAP writing: instead of recognising speech it describes the WAV audio
// it received (size, duration from the WAV header, loudness of every few seconds), so each text follows the audio.
package stubs.server

import com.cyderia.app.shared.model.Soap
import com.cyderia.app.shared.model.Transcription
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sqrt

class AudioReport private constructor(
    private val bytes: Int,
    private val sampleRate: Int,
    private val channels: Int,
    private val bits: Int,
    val durationSeconds: Double,
    val segments: List<Level>,
    private val overallDb: Double,
    private val peakDb: Double,
) {
    class Level(val start: Double, val end: Double, val rmsDb: Double, val peakDb: Double)

    companion object {
        const val SEGMENT_SECONDS = 5

        /** Reads a WAV file (RIFF header, then PCM); throws IllegalArgumentException with a readable message. */
        fun of(wav: ByteArray): AudioReport {
            require(wav.size >= 12 && String(wav, 0, 4, Charsets.US_ASCII) == "RIFF" && String(wav, 8, 4, Charsets.US_ASCII) == "WAVE") {
                "Audio yang diterima bukan berkas WAV."
            }
            val le = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
            var formatTag = 0; var channels = 0; var sampleRate = 0; var byteRate = 0; var blockAlign = 0; var bits = 0
            var data: ByteArray? = null
            var pos = 12
            while (pos + 8 <= wav.size && data == null) {
                val id = String(wav, pos, 4, Charsets.US_ASCII)
                val size = le.getInt(pos + 4)
                if (id == "fmt " && pos + 24 <= wav.size) {
                    formatTag = le.getShort(pos + 8).toInt() and 0xffff
                    channels = le.getShort(pos + 10).toInt()
                    sampleRate = le.getInt(pos + 12)
                    byteRate = le.getInt(pos + 16)
                    blockAlign = le.getShort(pos + 20).toInt()
                    bits = le.getShort(pos + 22).toInt()
                }
                if (id == "data") {
                    // The app writes the header before the audio, so its length may be unknown (0): then all the rest is audio
                    val rest = wav.size - pos - 8
                    data = wav.copyOfRange(pos + 8, pos + 8 + if (size in 1..rest) size else rest)
                }
                if (size < 0) break
                pos += 8 + size + (size and 1)
            }
            require(byteRate > 0 && blockAlign > 0 && channels > 0) { "Header WAV tidak memuat format audio." }
            val audio = requireNotNull(data) { "Berkas WAV tidak memuat data audio." }
            val bytesPerSample = blockAlign / channels
            val pcm = ByteBuffer.wrap(audio).order(ByteOrder.LITTLE_ENDIAN)
            val sample: (Int) -> Double = when {
                formatTag == 1 && bits == 8 -> { i -> ((audio[i].toInt() and 0xff) - 128) / 128.0 }
                formatTag == 1 && bits == 16 -> { i -> pcm.getShort(i) / 32768.0 }
                formatTag == 1 && bits == 24 -> { i -> ((audio[i].toInt() and 0xff) or ((audio[i + 1].toInt() and 0xff) shl 8) or (audio[i + 2].toInt() shl 16)) / 8388608.0 }
                formatTag == 1 && bits == 32 -> { i -> pcm.getInt(i) / 2147483648.0 }
                formatTag == 3 && bits == 32 -> { i -> pcm.getFloat(i).toDouble() }
                else -> throw IllegalArgumentException("Format audio tidak didukung (format $formatTag, $bits bit).")
            }
            val frames = audio.size / blockAlign
            require(frames > 0) { "Rekaman tidak berisi suara (audio kosong)." }
            val framesPerSegment = max(1, sampleRate * SEGMENT_SECONDS)
            var totalSquares = 0.0; var totalPeak = 0.0
            val segments = (0 until frames step framesPerSegment).map { first ->
                val last = minOf(frames, first + framesPerSegment)
                var squares = 0.0; var peak = 0.0
                for (frame in first until last) for (channel in 0 until channels) {
                    val value = sample(frame * blockAlign + channel * bytesPerSample)
                    squares += value * value
                    peak = max(peak, abs(value))
                }
                totalSquares += squares; totalPeak = max(totalPeak, peak)
                Level(first * blockAlign.toDouble() / byteRate, last * blockAlign.toDouble() / byteRate, decibels(sqrt(squares / ((last - first) * channels))), decibels(peak))
            }
            return AudioReport(
                wav.size, sampleRate, channels, bits, frames * blockAlign.toDouble() / byteRate, segments,
                decibels(sqrt(totalSquares / (frames.toLong() * channels))), decibels(totalPeak),
            )
        }

        private fun decibels(amplitude: Double) = if (amplitude <= 1e-6) -120.0 else 20 * log10(amplitude)
    }

    private fun number(value: Double) = String.format(Locale.forLanguageTag("id"), "%.1f", value)

    private fun Level.describe() = when {
        rmsDb < -50 -> "hening"
        rmsDb < -35 -> "suara pelan"
        rmsDb < -20 -> "suara sedang"
        else -> "suara keras"
    }

    private val voiced get() = segments.filter { it.rmsDb >= -50 }

    fun transcription(): Transcription {
        val parts = segments.map {
            Transcription.Segment(it.start, it.end, "[${number(it.start)}–${number(it.end)} dtk] ${it.describe()}, rata-rata ${number(it.rmsDb)} dBFS, puncak ${number(it.peakDb)} dBFS.")
        }
        return Transcription(parts.joinToString(" ") { it.text }, parts)
    }

    fun soap(noteUuid: String): Soap {
        val loudest = segments.maxBy { it.rmsDb }
        val voicedShare = (voiced.sumOf { it.end - it.start } / durationSeconds * 100).roundToInt()
        return Soap(
            subjective = "Rekaman konsultasi untuk catatan $noteUuid: ${number(durationSeconds)} detik, $bytes byte, $sampleRate Hz, $channels kanal, $bits bit.",
            objective = "Tingkat suara rata-rata ${number(overallDb)} dBFS, puncak ${number(peakDb)} dBFS, dalam ${segments.size} segmen @ $SEGMENT_SECONDS detik.",
            assessment = "${voiced.size} dari ${segments.size} segmen bersuara ($voicedShare% durasi); paling keras pada detik ${number(loudest.start)}–${number(loudest.end)} (${number(loudest.rmsDb)} dBFS).",
            plan = if (voiced.isEmpty()) "Rekaman hening: periksa mikrofon lalu rekam ulang."
            else "Dengarkan ulang ${voiced.size} segmen bersuara (pengenalan ucapan tidak dijalankan oleh server pengganti ini).",
        )
    }
}
