/*
 * Keeps the list of notes and the selected note's UI state, and runs one background transcription
 * job per note. Every repository change is followed by refreshNotes, which reloads the list and
 * rebuilds the selected state from the fresh data. Each job writes its progress to its own
 * StateFlow, kept in transcriptionJobs by note id. It mirrors that progress into uiState only
 * while its note is the selected one. When a job yields both a transcription and a medical record,
 * it stores them and syncs the user, and any finished job triggers a re-selection so the UI picks
 * up the result. Analytics events are sent on create, on delete and at the end of each job.
 */
package com.cyderia.app.client.ui.screen.common.main

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.module.IODispatcher
import com.cyderia.app.client.module.analytic.MixpanelClient
import com.cyderia.app.client.repository.AuthRepository
import com.cyderia.app.client.repository.NoteRepository
import com.cyderia.app.client.repository.TranscriptionRepository
import com.cyderia.app.shared.model.Failure
import com.cyderia.app.shared.model.Soap
import com.cyderia.app.shared.model.Transcription
import com.cyderia.app.shared.model.TranscriptionProgress
import io.github.oshai.kotlinlogging.KotlinLogging
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

private val logger = KotlinLogging.logger {}

class NoteViewModel(
    private val noteRepository: NoteRepository,
    private val transcriptionRepository: TranscriptionRepository,
    private val mixpanelClient: MixpanelClient,
    private val authRepository: AuthRepository
) : ViewModel() {
    /**
     * Replaced in full on every refresh; selection by id searches this list.
     */
    val noteList = mutableStateListOf<Pair<Note, Voice>>()

    /**
     * Null means no note is selected. unselectNote, newNote and deleting the selected note all set
     * it to null.
     */
    private val _uiState = MutableStateFlow<NoteUiState?>(null)
    val uiState: StateFlow<NoteUiState?> = _uiState.asStateFlow()

    /**
     * The list is briefly empty between clear and addAll. The selected state is re-derived
     * afterwards so it reflects what was just loaded.
     */
    suspend fun refreshNotes() {
        noteList.clear()
        noteList.addAll(noteRepository.allNotes())
        refreshSelectedNote()
    }

    /**
     * If the selected note is missing from the new list, the old state is left as it is. Example:
     * after a job stores results for selected note 7, the reloaded note 7 has soap and
     * transcription, so toUiState turns its status into Analyzed.
     */
    private fun refreshSelectedNote() {
        val selectedNote = _uiState.value?.note ?: return
        noteList.firstOrNull { it.first.id == selectedNote.first.id }?.let { selectNote(it) }
    }

    /**
     * Returns the repository's new pair. The analytics event is sent only after the list refresh
     * has finished.
     */
    suspend fun createNote(patientName: String, voice: Voice): Pair<Note, Voice> {
        val newNote = noteRepository.createNote(patientName, voice)
        refreshNotes()
        mixpanelClient.track("Note Created") {
            properties["note_id"] = mixpanelClient.json.encodeToJsonElement(String.serializer(), newNote.first.uuid)
            properties["audio_duration"] =
                mixpanelClient.json.encodeToJsonElement(Long.serializer(), voice.duration.inWholeMilliseconds)
            properties["audio_size"] = mixpanelClient.json.encodeToJsonElement(Long.serializer(), voice.size)
        }
        return newNote
    }

    /**
     * Analytics is sent before deletion so it still describes the note. has_transcription is true
     * only if the note has both a transcription and a soap.
     */
    suspend fun deleteNote(note: Pair<Note, Voice>) {
        mixpanelClient.track("Note Deleted") {
            properties["note_id"] = mixpanelClient.json.encodeToJsonElement(String.serializer(), note.first.uuid)
            properties["audio_duration"] =
                mixpanelClient.json.encodeToJsonElement(Long.serializer(), note.second.duration.inWholeMilliseconds)
            properties["audio_size"] = mixpanelClient.json.encodeToJsonElement(Long.serializer(), note.second.size)
            properties["has_transcription"] =
                mixpanelClient.json.encodeToJsonElement(Boolean.serializer(), hasTranscription(note))
            properties["note_date"] = mixpanelClient.json.encodeToJsonElement(String.serializer(), note.first.createdAt)
        }
        noteRepository.deleteNote(note)
        // This must run before refreshNotes. Once the note has been deleted, refreshSelectedNote
        // cannot find it and would leave the stale selection in place.
        note.whenSelected { _uiState.value = null }
        refreshNotes()
    }

    fun selectNote(note: Pair<Note, Voice>) {
        _uiState.value = note.toUiState()
    }

    /**
     * An id that is not in noteList leaves the selection unchanged.
     */
    fun selectNote(id: Long) {
        noteList.firstOrNull { it.first.id == id }?.let { selectNote(it) }
    }

    fun newNote() {
        unselectNote()
    }

    fun unselectNote() {
        _uiState.value = null
    }

    suspend fun updatePatientName(note: Pair<Note, Voice>, name: String) {
        noteRepository.updatePatientName(note.first.id, name)
        refreshNotes()
    }

    /**
     * Keyed by the numeric note id. Finished jobs stay in the map, so toUiState can still show
     * their last status.
     */
    val transcriptionJobs = mutableMapOf<Long, Pair<Job, StateFlow<TranscriptionStatus>>>()

    fun startTranscriptionJob(note: Pair<Note, Voice>) {
        val noteId = note.first.uuid
        val id = note.first.id
        // A transcription for this note is already running
        if (transcriptionJobs[id]?.first?.isActive == true) {
            return
        }

        val state = MutableStateFlow<TranscriptionStatus>(TranscriptionStatus.Initial)
        val job = viewModelScope.launch(IODispatcher) {
            // Taken when the coroutine starts and reported only in the end-of-job analytics event.
            val numberOfJobs = transcriptionJobs.size
            val start = Clock.System.now()
            var error: Throwable? = null
            var transcription: Transcription? = null
            var medicalRecord: Soap? = null
            var sentSize = 0L
            // Reports upload progress while the audio is being sent
            val progress = transcriptionRepository.transcribe(note) {
                // Adds up the chunk sizes sent so far. Example: a 3000-byte voice sent in
                // 1000-byte chunks gives Sent(1000, 3000), then Sent(2000, 3000), then Sent(3000,
                // 3000).
                sentSize += it.size
                val newState = TranscriptionStatus.Sent(sentSize, note.second.size)
                state.value = newState
                note.whenSelected { _uiState.update { it?.copy(status = newState) } }
            }
            progress
                .catch {
                    logger.error(it) { "Transcription failed: ${it.message}" }
                    error = it
                    state.value = TranscriptionStatus.Error(Failure.from(it).jsonFit())
                }
                .collect {
                    // This first pass only logs and keeps the latest transcription and medical
                    // record for saving after the flow ends.
                    when (it) {
                        is TranscriptionProgress.Ready -> {}
                        is TranscriptionProgress.Processed ->
                            logger.info { "Audio processing complete" }

                        is TranscriptionProgress.Transcribing -> logger.info { "Transcribing audio chunk: ${it.index + 1} / ${it.total}" }
                        is TranscriptionProgress.Transcribed -> transcription = it.transcription
                        is TranscriptionProgress.Analyzed -> medicalRecord = it.medicalRecord
                        is TranscriptionProgress.Error -> logger.error { "Transcription failed: ${it.failure}" }
                    }

                    // The previous status is read before it is overwritten. This lets Analyzed
                    // reuse the transcription from a directly preceding Transcribed status; in any
                    // other case it gets an empty Transcription.
                    val prev = state.value
                    val status = when (it) {
                        is TranscriptionProgress.Ready -> TranscriptionStatus.Initial
                        is TranscriptionProgress.Processed -> TranscriptionStatus.Processed
                        is TranscriptionProgress.Transcribing -> TranscriptionStatus.Transcribing(it.index, it.total)
                        is TranscriptionProgress.Transcribed -> TranscriptionStatus.Transcribed(it.transcription)
                        is TranscriptionProgress.Analyzed -> TranscriptionStatus.Analyzed(
                            it.medicalRecord,
                            (prev as? TranscriptionStatus.Transcribed)?.transcription ?: Transcription("", emptyList())
                        )

                        is TranscriptionProgress.Error -> TranscriptionStatus.Error(it.failure)
                    }
                    state.value = status
                    note.whenSelected { _uiState.update { it?.copy(status = status) } }
                }
            val end = Clock.System.now()
            // Duration is end minus start in milliseconds; for example, a job lasting 2.5 seconds
            // reports 2500.
            mixpanelClient.track("Transcription Job") {
                properties["number_of_jobs"] = mixpanelClient.json.encodeToJsonElement(Int.serializer(), numberOfJobs)
                properties["note_id"] = mixpanelClient.json.encodeToJsonElement(String.serializer(), noteId)
                properties["note_date"] =
                    mixpanelClient.json.encodeToJsonElement(String.serializer(), note.first.createdAt)
                properties["audio_duration"] =
                    mixpanelClient.json.encodeToJsonElement(Long.serializer(), note.second.duration.inWholeMilliseconds)
                properties["audio_size"] = mixpanelClient.json.encodeToJsonElement(Long.serializer(), note.second.size)
                properties["start_time"] = mixpanelClient.json.encodeToJsonElement(String.serializer(), start.toString())
                properties["end_time"] = mixpanelClient.json.encodeToJsonElement(String.serializer(), end.toString())
                properties["duration"] =
                    mixpanelClient.json.encodeToJsonElement(Long.serializer(), (end - start).inWholeMilliseconds)
                // Only a caught exception sets error. An Error progress item that arrives through
                // collect still counts as success here.
                properties["success"] = mixpanelClient.json.encodeToJsonElement(Boolean.serializer(), error == null)
                if (error != null) {
                    properties["error"] =
                        mixpanelClient.json.encodeToJsonElement(String.serializer().nullable, error?.message)
                }
            }
            // Saving happens only when both parts arrived. A failure in syncUser is swallowed by
            // runCatching.
            if (transcription != null && medicalRecord != null) {
                updateNote(note, transcription!!, medicalRecord!!)
                // The server took credit for it: the top bar shows the new balance.
                runCatching { authRepository.syncUser() }
            }
        }
        // Runs however the job ends, so a selected note is rebuilt from the stored data or from
        // the job's final status.
        job.invokeOnCompletion { refreshSelectedNote() }
        // Registered before the selection is rebuilt, so toUiState can find this job's Initial
        // state.
        transcriptionJobs[id] = job to state
        // The new status comes from the job's Initial state unless the note already holds both a
        // soap and a transcription.
        note.whenSelected {
            _uiState.value = it.toUiState()
        }
    }

    /**
     * Stores both results by note id, then refreshes, which also rebuilds the selected state.
     */
    private suspend fun updateNote(note: Pair<Note, Voice>, transcription: Transcription, medicalRecord: Soap) {
        noteRepository.updateNote(note.first.id, transcription, medicalRecord)
        refreshNotes()
    }

    /**
     * Matches by note id rather than by pair equality, so a reloaded copy of the selected note
     * still counts. Does nothing when no note is selected.
     */
    private fun Pair<Note, Voice>.whenSelected(action: (Pair<Note, Voice>) -> Unit) {
        val selected = _uiState.value?.note?.first ?: return
        if (this.first.id == selected.id) {
            action(this)
        }
    }

    private fun hasTranscription(note: Pair<Note, Voice>): Boolean =
        note.first.transcription != null && note.first.soap != null

    private fun Pair<Note, Voice>.toUiState(): NoteUiState {
        val note = first
        // Stored results take precedence over any job status. Otherwise the note shows its job's
        // last status, or Idle if no job was ever started for that id.
        val status = when {
            note.soap != null && note.transcription != null -> TranscriptionStatus.Analyzed(
                note.soap!!,
                note.transcription!!
            )

            else -> transcriptionJobs[note.id]?.second?.value ?: TranscriptionStatus.Idle
        }
        return NoteUiState(this, status)
    }
}
