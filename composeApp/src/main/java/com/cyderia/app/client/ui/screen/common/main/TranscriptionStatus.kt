/*
 * Models the stages of a voice transcription and medical-record analysis run as a sealed set of
 * states. toDisplayText maps each state to a status string, turning Sent counts into chunk counts
 * with a caller-given chunk size. isTranscribing tells whether a run is still under way.
 */
package com.cyderia.app.client.ui.screen.common.main

import com.cyderia.app.shared.model.Failure
import com.cyderia.app.shared.model.Soap
import com.cyderia.app.shared.model.Transcription
import kotlin.math.ceil
import kotlinx.serialization.json.JsonElement

sealed interface TranscriptionStatus {
    data object Idle : TranscriptionStatus
    data object Initial : TranscriptionStatus
    data class Sent(val sent: Long, val total: Long) : TranscriptionStatus
    data object Processed : TranscriptionStatus
    data class Transcribing(val index: Int, val total: Int) : TranscriptionStatus
    data class Transcribed(val transcription: Transcription) : TranscriptionStatus
    data class Analyzed(@JvmField var medicalRecord: Soap, @JvmField var transcription: Transcription) : TranscriptionStatus
    data class Error(val failure: Failure<JsonElement>) : TranscriptionStatus
}

fun TranscriptionStatus.toDisplayText(streamChunkSize: Long): String {
    return when (this) {
        TranscriptionStatus.Idle -> "これは見てはいけません"
        TranscriptionStatus.Initial -> "Memulai analisa..."
        is TranscriptionStatus.Sent -> if (this.sent == this.total) {
            "Memproses data..."
        } else {
            // Counts round up to whole chunks, so a partial chunk counts as one. For example, 2500
            // sent of 5000 with chunk size 1000 gives ceil(2.5)=3 and 5, shown as 3/5.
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

fun TranscriptionStatus.isTranscribing(): Boolean {
    // Initial, Sent, Processed, Transcribing and Transcribed all return true. Idle, Analyzed and
    // Error return false.
    return this !is TranscriptionStatus.Idle && this !is TranscriptionStatus.Analyzed && this !is TranscriptionStatus.Error
}
