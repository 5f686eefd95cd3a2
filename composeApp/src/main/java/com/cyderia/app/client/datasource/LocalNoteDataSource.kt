/*
 * Stores voiced notes in the local SQLDelight database held by DatabaseHolder, and reads
 * databaseHolder.database on each call rather than caching it.
 */
package com.cyderia.app.client.datasource

import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.model.VoicedNoteMapper
import com.cyderia.app.client.module.database.DatabaseHolder
import com.cyderia.app.shared.model.Soap
import com.cyderia.app.shared.model.Transcription
import kotlinx.datetime.Clock
import kotlin.uuid.Uuid

class LocalNoteDataSource(private var databaseHolder: DatabaseHolder) : NoteDataSource {
    override fun create(
        patientName: String,
        audio: Voice
    ): VoicedNote {
        // One timestamp fills createdAt and updatedAt for both the note and its voice row, so all
        // four values match.
        val timestamp = Clock.System.now().toString()
        // A single createNote call takes the note fields and the voice fields, where the names
        // ending in an underscore are the voice timestamps, and maps its row with
        // VoicedNoteMapper. executeAsOne throws unless exactly one row comes back.
        return databaseHolder.database.noteQueries.createNote(
            uuid = Uuid.random().toString(),
            patientName = patientName,

            transcription = null,
            soap = null,

            createdAt = timestamp,
            updatedAt = timestamp,

            duration = audio.duration,
            sampling = audio.sampling,
            format = audio.format,
            bufferRate = audio.bufferRate,
            size = audio.size,
            fsPath = audio.fsPath,

            createdAt_ = timestamp,
            updatedAt_ = timestamp,

            mapper = ::VoicedNoteMapper,
        ).executeAsOne()
    }

    override suspend fun updateTranscription(
        id: Long,
        transcription: Transcription,
        medicalRecord: Soap?
    ) {
        // await suspends until the driver finishes the update. transcription and soap are passed
        // in as model objects, not as strings.
        databaseHolder.database.noteQueries.updateTranscription(
            transcription = transcription,
            soap = medicalRecord,
            id = id,
        ).await()
    }

    override fun updateNotePatientName(id: Long, name: String) {
        databaseHolder.database.noteQueries.updateNotePatientName(patientName = name, id = id)
    }

    override fun getAll(): List<VoicedNote> {
        return databaseHolder.database.noteQueries.getAllNotes(::VoicedNoteMapper).executeAsList()
    }

    override fun delete(id: Long) {
        databaseHolder.database.noteQueries.deleteNote(id = id)
    }
}
