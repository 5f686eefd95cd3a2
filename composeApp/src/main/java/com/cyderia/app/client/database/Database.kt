/*
 * Exposes the generated note store through an interface: callers build it with Database(driver,
 * noteAdapter, voiceAdapter), which delegates to DatabaseImpl, and reach the table-creating schema
 * through Database::class.schema.
 */
package com.cyderia.app.client.database

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.cyderia.app.client.database.composeApp.DatabaseImpl
import com.cyderia.app.client.database.composeApp.newInstance
import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.NoteQueries
import com.cyderia.app.client.model.Voice
import kotlin.reflect.KClass

interface Database : Transacter {
    val noteQueries: NoteQueries
    companion object {
        /**
         * Operator invoke lets the companion be called like a constructor, and the two adapters
         * are passed on to the note queries unchanged.
         */
        operator fun invoke(
            driver: SqlDriver,
            NoteAdapter: Note.Adapter,
            VoiceAdapter: Voice.Adapter,
        ): Database = Database::class.newInstance(driver, NoteAdapter, VoiceAdapter)
        val KClass<Database>.schema: SqlSchema<QueryResult.Value<Unit>>
            get() = DatabaseImpl.Schema
    }
}
