/*
 * Exercises recording and note handling on a fresh Koin graph per test: TestApp.start runs before
 * each test and TestApp.stop after it. One test records 1.5 seconds, then checks the voice
 * duration against its byte size and the decrypted audio's peaks against the recorder's
 * amplitudes. The other renames a note and checks that deleting it also removes its audio.
 */
package com.cyderia.app.client

import com.cyderia.app.client.repository.AudioRepository
import com.cyderia.app.client.ui.screen.common.main.NoteViewModel
import com.cyderia.app.client.ui.screen.common.main.RecorderViewModel
import kotlin.math.abs
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.koin.core.Koin

class NotesTest {
    private lateinit var koin: Koin

    @BeforeTest
    fun start() {
        koin = TestApp.start("notes@example.com")
    }

    @AfterTest
    fun stop() = TestApp.stop(koin)

    @Test
    fun `a recording is saved as a note whose audio decrypts to what was recorded`() = runBlocking {
        val recorder = koin.get<RecorderViewModel>()
        val notes = koin.get<NoteViewModel>()
        val (note, voice) = TestApp.record(koin, 1.5, recorder, notes)
        val amplitudes = recorder.uiState.value!!.amplitudes

        // 16 kHz mono 16-bit: 32000 bytes a second
        assertTrue(abs(voice.duration.inWholeMilliseconds - voice.size * 1000 / 32000) < 200, "${voice.duration}")
        // The 1.5 second request may come out anywhere from 1000 to 2500 ms.
        assertTrue(voice.duration.inWholeMilliseconds in 1000..2500, "${voice.duration}")

        // Resetting the recorder, as selecting the new note does, keeps the saved audio
        TestApp.onMain { recorder.reset() }
        val audio = koin.get<AudioRepository>().readAudio(voice)
        assertEquals(voice.size, audio.size.toLong())
        // Samples are little-endian 16-bit: the signed high byte is shifted up and the low byte
        // masked to 0..255. Each 4096-byte chunk holds 2048 samples and yields one peak of
        // absolute values.
        val peaks = audio.toList().chunked(4096).map { chunk ->
            chunk.chunked(2).maxOf { (low, high) -> abs((high.toInt() shl 8) or (low.toInt() and 0xFF)) }
        }
        // The first value of each amplitude pair must equal these peaks, chunk for chunk.
        assertEquals(amplitudes.map { it.first }, peaks)
        assertEquals(listOf(note.id), notes.noteList.map { it.first.id })
    }

    @Test
    fun `a note is renamed and deleted with its audio`() = runBlocking<Unit> {
        val note = TestApp.record(koin, 0.5)
        val notes = koin.get<NoteViewModel>()
        // record with no view models returns the note and voice pair used here.
        notes.updatePatientName(note, "Budi")
        assertEquals("Budi", notes.noteList.single().first.patientName)

        notes.deleteNote(notes.noteList.single())
        assertTrue(notes.noteList.isEmpty())
        // After deletion, reading the old voice must throw.
        assertFailsWith<Exception> { koin.get<AudioRepository>().readAudio(note.second) }
    }
}
