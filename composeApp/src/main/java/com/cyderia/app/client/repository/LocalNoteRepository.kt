/*
 * Implements NoteRepository by handing note reads and writes to NoteDataSource. Each note travels
 * with its Voice as a Pair. Deleting a note is the one step that reaches further: it also removes
 * the stored audio through AudioRepository.
 */
package com.cyderia.app.client.repository

import com.cyderia.app.client.datasource.NoteDataSource
import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.shared.model.Soap
import com.cyderia.app.shared.model.Transcription

class LocalNoteRepository(
    private val noteDataSource: NoteDataSource,
    private val audioRepository: AudioRepository
): NoteRepository {
    override suspend fun createNote(patientName: String, voice: Voice): Pair<Note, Voice> {
        return noteDataSource.create(patientName, voice)
    }

    override suspend fun updateNote(id: Long, transcription: Transcription, medicalRecord: Soap) {
        noteDataSource.updateTranscription(id, transcription, medicalRecord)
    }

    override suspend fun updatePatientName(id: Long, name: String) {
        noteDataSource.updateNotePatientName(id, name)
    }

    override suspend fun allNotes(): List<Pair<Note, Voice>> {
        return noteDataSource.getAll()
    }

    override suspend fun deleteNote(note: Pair<Note, Voice>) {
        val id = note.first.id
        // The record is removed before the audio, so a failure in deleteAudio leaves the note gone
        // but its audio file still in place.
        noteDataSource.delete(id)
        audioRepository.deleteAudio(note.second)
    }
}
