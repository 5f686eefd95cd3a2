package com.cyderia.app.client.ui.screen.common.main

import com.cyderia.app.shared.model.Failure
import com.cyderia.app.shared.model.Soap
import com.cyderia.app.shared.model.Transcription
import kotlinx.serialization.json.JsonElement

/**
 * States of one transcription run; adding a state forces every exhaustive when, such as
 * toDisplayText, to handle it.
 */
sealed interface TranscriptionStatus {
    data object Idle : TranscriptionStatus
    data object Initial : TranscriptionStatus
    data class Sent(val sent: Long, val total: Long) : TranscriptionStatus
    data object Processed : TranscriptionStatus
    data class Transcribing(val index: Int, val total: Int) : TranscriptionStatus
    data class Transcribed(val transcription: Transcription) : TranscriptionStatus
    /**
     * Fields are mutable, so equality and hash change if reassigned.
     */
    data class Analyzed(@JvmField var medicalRecord: Soap, @JvmField var transcription: Transcription) : TranscriptionStatus
    data class Error(val throwable: Failure<JsonElement>) : TranscriptionStatus
}
