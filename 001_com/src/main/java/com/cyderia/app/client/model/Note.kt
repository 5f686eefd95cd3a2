package com.cyderia.app.client.model

import app.cash.sqldelight.ColumnAdapter
import com.cyderia.app.shared.model.Soap
import com.cyderia.app.shared.model.Transcription

/**
 * transcription and soap may be null; only updatedAt is mutable, and both timestamps are strings.
 */
data class Note (
    val id: Long,
    val uuid: String,
    val patientName: String,
    val transcription: Transcription?,
    val soap: Soap?,
    val createdAt: String,
    var updatedAt: String
) {

    // Column adapters for the note's stored transcription and SOAP fields
    class Adapter (
        val transcriptionAdapter: ColumnAdapter<Transcription, String>,
        val soapAdapter: ColumnAdapter<Soap, String>
    )
}
