/*
 * Defines the storage contract for voice notes: create one from a patient name and audio, then
 * update its transcription, optional Soap or patient name, list, or delete by id.
 */
package com.cyderia.app.client.datasource

import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.shared.model.Soap
import com.cyderia.app.shared.model.Transcription

interface NoteDataSource {
    fun create(patientName: String, audio: Voice): VoicedNote
    suspend fun updateTranscription(id: Long, transcription: Transcription, medicalRecord: Soap?)
    fun updateNotePatientName(id: Long, name: String)
    fun getAll(): List<VoicedNote>
    fun delete(id: Long)
}

/**
 * Pairs each Note with its Voice; create and getAll return notes in this form.
 */
typealias VoicedNote = Pair<Note, Voice>
