package com.cyderia.app.client.datasource

import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.shared.model.Soap
import com.cyderia.app.shared.model.Transcription

interface NoteDataSource {
    fun create(name: String, file: Voice): VoicedNote
    suspend fun updateTranscription(id: Long, transcription: Transcription, medicalRecord: Soap?)
    fun updateNotePatientName(id: Long, name: String)
    fun getAll(): List<VoicedNote>
    fun delete(ids: Long)
}

typealias VoicedNote = Pair<Note, Voice>
