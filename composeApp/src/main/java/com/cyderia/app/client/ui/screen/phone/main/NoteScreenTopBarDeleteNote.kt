/*
 * Deletes a note and voice pair through the view model from a coroutine, passing any failure to
 * the exception handler.
 */
package com.cyderia.app.client.ui.screen.phone.main

import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.client.ui.screen.common.main.NoteViewModel

import kotlin.Pair

internal suspend fun noteScreenTopBarDeleteNote(
    exceptionHandler: ExceptionHandler,
    noteViewModel: NoteViewModel,
    note: Pair<Note, Voice>,
) = try {
    noteViewModel.deleteNote(note)
} catch (e: Throwable) {
    // The handler's result becomes the function's return value.
    exceptionHandler.throws(e)
}
