/*
 * Declares suspending storage operations for notes, each paired with its Voice: create one from a
 * patient name, update its transcription and Soap record or name, list and delete.
 */
package com.cyderia.app.client.repository

import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.shared.model.Soap
import com.cyderia.app.shared.model.Transcription

interface NoteRepository {
    suspend fun createNote(patientName: String, voice: Voice): Pair<Note, Voice>

    suspend fun updateNote(id: Long, transcription: Transcription, medicalRecord: Soap)

    suspend fun updatePatientName(id: Long, name: String)

    suspend fun allNotes(): List<Pair<Note, Voice>>

    suspend fun deleteNote(note: Pair<Note, Voice>)
}
