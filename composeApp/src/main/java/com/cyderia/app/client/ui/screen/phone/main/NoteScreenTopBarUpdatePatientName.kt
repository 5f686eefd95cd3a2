/*
 * Renames the patient on a note and voice pair through the view model, passing any Throwable the
 * update raises to the exception handler.
 */
package com.cyderia.app.client.ui.screen.phone.main

import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.client.ui.screen.common.main.NoteViewModel

import kotlin.Pair

internal suspend fun noteScreenTopBarUpdatePatientName(
    exceptionHandler: ExceptionHandler,
    noteViewModel: NoteViewModel,
    note: Pair<Note, Voice>,
    name: String,
) = try {
    // The name is passed on unchanged, and an empty value is not filtered here.
    noteViewModel.updatePatientName(note, name)
} catch (e: Throwable) {
    exceptionHandler.throws(e)
}
