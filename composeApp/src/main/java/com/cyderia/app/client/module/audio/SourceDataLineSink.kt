package com.cyderia.app.client.module.audio

import javax.sound.sampled.SourceDataLine
import okio.Buffer

/**
 * Writes buffered bytes into the line, blocking while the line plays them. A negative count marks
 * the end of the source: it drains the line instead.
 */
class SourceDataLineSink(private val dataLine: SourceDataLine) {
    fun write(source: Buffer, byteCount: Long) {
        if (byteCount < 0) {
            dataLine.drain()
            return
        }
        val bytes = source.readByteArray(byteCount)
        dataLine.write(bytes, 0, bytes.size)
    }
}
