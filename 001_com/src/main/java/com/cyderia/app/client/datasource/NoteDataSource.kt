package com.cyderia.app.client.datasource

import com.cyderia.app.client.model.Voice
import com.cyderia.app.shared.model.Soap
import com.cyderia.app.shared.model.Transcription

interface NoteDataSource {
    /**
     * create and getAll return Any, so callers must cast the result to the type the implementation
     * produces.
     */
    fun create(name: String, file: Voice): Any
    suspend fun updateTranscription(id: Long, transcription: Transcription, medicalRecord: Soap?)
    fun updateNotePatientName(id: Long, name: String)
    fun getAll(): Any
    fun delete(ids: Long)
}
