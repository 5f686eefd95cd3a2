/*
 * Runs recorded notes through NoteViewModel's transcription jobs against the local backend. The
 * first test checks the saved transcription and SOAP, the credit charged and the WAVE stream. The
 * second checks the out-of-credit failure, and that a charge stays with the user who transcribed
 * even after a sign-out and a second user on the same graph. Credit is set on the server by email
 * with TestApp.servers.setCredit, before that user signs in.
 */
package com.cyderia.app.client

import com.cyderia.app.client.repository.AudioRepository
import com.cyderia.app.client.repository.AuthRepository
import com.cyderia.app.client.repository.NoteRepository
import com.cyderia.app.client.ui.screen.common.main.NoteViewModel
import com.cyderia.app.client.ui.screen.common.main.TranscriptionStatus
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import stubs.server.Backend

class TranscriptionTest {
    @Test
    fun `a note is transcribed and its SOAP analysis saved`() = runBlocking {
        val email = "transcribe@example.com"
        // The credit is set before start, so the account already holds 3.0 when the app first
        // loads the user.
        TestApp.servers.setCredit(email, 3.0)
        val koin = TestApp.start(email)
        val note = TestApp.record(koin, 1.0)
        val notes = koin.get<NoteViewModel>()
        notes.startTranscriptionJob(note)
        // transcriptionJobs maps a note id to a pair of job and status, and joining the job waits
        // for the whole transcription to finish.
        notes.transcriptionJobs.getValue(note.first.id).first.join()

        // single() also fails the test if more than one note is stored.
        val saved = koin.get<NoteRepository>().allNotes().single().first
        assertTrue(saved.transcription!!.segment.isNotEmpty())
        assertTrue(saved.soap!!.subjective.isNotBlank())
        // The credit it cost shows in the signed-in user
        assertEquals(3.0 - Backend.TRANSCRIPTION_COST, koin.get<AuthRepository>().user.value!!.credit)
        // The streamed WAVE file's RIFF size counts every byte after its first 8
        val wave = koin.get<AudioRepository>().streamAudio(note).toList().reduce(ByteArray::plus)
        // The RIFF size is the little-endian int at bytes 4–7. For example, a 44-byte header plus
        // 32,000 audio bytes makes 32,044 bytes in total, so the field must read 32,036.
        assertEquals(wave.size - 8, java.nio.ByteBuffer.wrap(wave, 4, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).int)
        TestApp.stop(koin)
    }

    @Test
    fun `without credit the transcription ends in the out-of-credit failure, also after another user signed out`() = runBlocking {
        // A user with credit transcribes and signs out; the next user of the same app has none
        val paying = "paying@example.com"
        TestApp.servers.setCredit(paying, 3.0)
        val koin = TestApp.start(paying)
        val paid = TestApp.record(koin, 0.5)
        // The paying user's job is joined so their charge is made before signing out.
        koin.get<NoteViewModel>().run { startTranscriptionJob(paid); transcriptionJobs.getValue(paid.first.id).first.join() }
        koin.get<AuthRepository>().signOut()
        // Switches user on the same running graph, without restarting Koin.
        TestApp.signIn(koin, "nocredit@example.com")

        val note = TestApp.record(koin, 0.5)
        val notes = koin.get<NoteViewModel>()
        notes.startTranscriptionJob(note)
        // The status is read after join, so it holds the job's final state.
        val (job, status) = notes.transcriptionJobs.getValue(note.first.id)
        job.join()

        val error = status.value as TranscriptionStatus.Error
        // The failure type is a fully qualified name string, compared exactly.
        assertEquals("com.cyderia.app.server.exception.TranscriptionException.InsufficientCredit", error.failure.type)
        // There must be exactly one stored note, and it must have no transcription.
        assertEquals(null, koin.get<NoteRepository>().allNotes().single().first.transcription)
        // The previous user paid for nothing but their own transcription
        koin.get<AuthRepository>().signOut()
        TestApp.signIn(koin, paying)
        // Signing back in shows 3.0 minus one transcription cost, which is 2.0, so the refused
        // attempt charged nobody.
        assertEquals(3.0 - Backend.TRANSCRIPTION_COST, koin.get<AuthRepository>().user.value!!.credit)
        TestApp.stop(koin)
    }
}
