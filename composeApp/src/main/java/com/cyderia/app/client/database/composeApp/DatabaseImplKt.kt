package com.cyderia.app.client.database.composeApp

import app.cash.sqldelight.db.SqlDriver
import com.cyderia.app.client.database.Database
import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import kotlin.reflect.KClass

/**
 * This is the only construction path Database.invoke uses, and it keeps DatabaseImpl internal.
 */
internal fun KClass<Database>.newInstance(
    driver: SqlDriver,
    NoteAdapter: Note.Adapter,
    VoiceAdapter: Voice.Adapter,
): Database = DatabaseImpl(driver, NoteAdapter, VoiceAdapter)
