/*
 * Serializable progress states for a transcription job: ready, per-item transcribing, transcribed,
 * analyzed, processed, or an error.
 */
package com.cyderia.app.shared.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
sealed interface TranscriptionProgress {
    @Serializable
    data object Ready: TranscriptionProgress

    @Serializable
    data object Processed: TranscriptionProgress

    /**
     * index and total are not checked against each other.
     */
    @Serializable
    data class Transcribing(val index: Int, val total: Int): TranscriptionProgress

    @Serializable
    data class Transcribed(val transcription: Transcription): TranscriptionProgress

    /**
     * The JSON key is medical_record, not medicalRecord.
     */
    @Serializable
    data class Analyzed(@SerialName("medical_record") val medicalRecord: Soap): TranscriptionProgress

    /**
     * The failure detail stays a raw JsonElement, so any JSON shape decodes.
     */
    @Serializable
    data class Error(val failure: Failure<JsonElement>): TranscriptionProgress
}
