/*
 * Holds the selected note with its voice and that note's transcription status.
 */
package com.cyderia.app.client.ui.screen.common.main

import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice

data class NoteUiState(
    val note: Pair<Note, Voice>,
    val status: TranscriptionStatus = TranscriptionStatus.Initial,
)
