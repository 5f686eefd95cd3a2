@file:JvmName("TranscriptionStatusKt")

package com.cyderia.app.client.ui.screen.common.main

import kotlin.math.ceil

fun TranscriptionStatus.toDisplayText(streamChunkSize: Long): String {
    return when (this) {
        TranscriptionStatus.Idle -> "これは見てはいけません"
        TranscriptionStatus.Initial -> "Memulai analisa..."
        is TranscriptionStatus.Sent -> if (this.sent == this.total) {
            "Memproses data..."
        } else {
            // Partial chunks round up: 2500 sent of 5000 with chunk size 1000 shows (3/5).
            val sentChunks = ceil(this.sent / streamChunkSize.toDouble())
            val totalChunks = ceil(this.total / streamChunkSize.toDouble())

            "Mengirim suara (${sentChunks.toInt()}/${totalChunks.toInt()})"
        }

        TranscriptionStatus.Processed -> "Memproses transkripsi suara..."
        is TranscriptionStatus.Transcribing -> "Memproses transkripsi suara (${this.index + 1}/${this.total})"
        is TranscriptionStatus.Transcribed -> "Menganalisa rekam medis..."
        is TranscriptionStatus.Analyzed -> "Selesai"
        is TranscriptionStatus.Error -> "Terjadi kesalahan"
    }
}

/**
 * True for every in-progress state, including Initial and Transcribed; only Idle, Analyzed and
 * Error count as not transcribing.
 */
fun TranscriptionStatus.isTranscribing(): Boolean {
    return this !is TranscriptionStatus.Idle && this !is TranscriptionStatus.Analyzed && this !is TranscriptionStatus.Error
}
