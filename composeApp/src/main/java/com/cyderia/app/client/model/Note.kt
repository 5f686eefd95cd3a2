/*
 * Defines the local note record, with column adapters for its transcription and SOAP fields. It
 * derives a day/month/year display date from the creation timestamp. It also pairs a note with its
 * voice, built from one joined row's columns.
 */
package com.cyderia.app.client.model

import app.cash.sqldelight.ColumnAdapter
import com.cyderia.app.client.module.audio.AudioFormat
import com.cyderia.app.shared.model.Soap
import com.cyderia.app.shared.model.Transcription
import kotlin.time.Duration

/**
 * updatedAt is the only var, so it can be changed on an existing instance.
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

/**
 * Computed on every read from createdAt; nothing is cached.
 */
val Note.recordDate: String
    get() {
        // Takes the text before "T" and splits it on "-", so "YYYY-MM-DDThh:mm" yields
        // "DD/MM/YYYY". Fewer than three parts makes the index access throw.
        val partOfRecordDate = this.createdAt.split("T")[0].split("-")
        return partOfRecordDate[2] + "/" + partOfRecordDate[1] + "/" + partOfRecordDate[0]
    }

/**
 * Parameters ending in "_" belong to the Voice.
 */
fun VoicedNoteMapper(
    id: Long,
    uuid: String,
    patientName: String,
    transcription: Transcription?,
    soap: Soap?,
    createdAt: String,
    updatedAt: String,
    id_: Long,
    noteId: Long,
    duration: Duration,
    sampling: AmplitudeSampling,
    format: AudioFormat,
    bufferRate: Long,
    size: Long,
    fsPath: String,
    createdAt_: String,
    updatedAt_: String,
) = Pair(
    Note(id, uuid, patientName, transcription, soap, createdAt, updatedAt),
    Voice(
        id_, noteId, duration, sampling, format, bufferRate, size, fsPath,
        createdAt_, updatedAt_
    )
)
