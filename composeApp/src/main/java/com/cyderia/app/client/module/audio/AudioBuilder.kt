/*
 * Builds the 44-byte RIFF/WAVE header for PCM, float, A-law or μ-law audio, writing every field
 * little-endian in order. createWaveHeader writes into a fresh Buffer and returns its bytes. The
 * RawSink overload builds the header in its own Buffer and then copies all of it to the sink, and
 * the Buffer overload does the writing.
 */
package com.cyderia.app.client.module.audio

import io.ktor.utils.io.core.toByteArray
import kotlinx.io.Buffer
import kotlinx.io.RawSink
import kotlinx.io.readByteArray
import kotlinx.io.writeIntLe
import kotlinx.io.writeShortLe

class AudioBuilder {
    companion object {
        fun createWaveHeader(format: AudioFormat, size: Int?): ByteArray =
            Buffer()
                .also { writeWaveHeader(it, format, size) }
                .readByteArray()

        fun writeWaveHeader(
            sink: RawSink,
            format: AudioFormat,
            size: Int?
        ): RawSink {
            val buffer = writeWaveHeader(Buffer(), format, size)
            sink.write(buffer, buffer.size)
            return sink
        }

        fun writeWaveHeader(
            buffer: Buffer,
            format: AudioFormat,
            size: Int?,
        ): Buffer = buffer.apply {
            write("RIFF".toByteArray())
            // RIFF size counts the 36 header bytes after this field plus the data, so a null size
            // gives 36 and 1000 gives 1036.
            writeIntLe((size ?: 0) + 36)
            write("WAVE".toByteArray())
            write("fmt ".toByteArray())
            writeIntLe(16)
            // WAVE format tag
            writeShortLe(
                when (format.encoding) {
                    AudioFormat.Encoding.PCM_SIGNED,
                    AudioFormat.Encoding.PCM_UNSIGNED -> 0x0001
                    AudioFormat.Encoding.PCM_FLOAT -> 0x0003
                    AudioFormat.Encoding.ALAW -> 0x0006
                    AudioFormat.Encoding.ULAW -> 0x0007
                }.toShort()
            )
            writeShortLe(format.channels.toShort())
            writeIntLe(format.sampleRate.toInt())
            // Byte rate, for example 44100 frames per second times 4-byte frames gives 176400.
            writeIntLe((format.frameRate * format.frameSize).toInt())
            writeShortLe(format.frameSize.toShort())
            writeShortLe(format.sampleSizeInBits.toShort())
            write("data".toByteArray())
            // Data chunk size; a null size writes 0.
            writeIntLe(size ?: 0)
        }
    }
}
