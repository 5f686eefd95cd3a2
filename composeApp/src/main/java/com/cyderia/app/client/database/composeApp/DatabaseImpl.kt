/*
 * Implements Database on a SQLDelight driver: the constructor wires transactions through
 * TransacterImpl and builds the query objects on that same driver, while Schema holds the table
 * definitions for a fresh database. Schema.create has to run once on an empty database before any
 * query, because its CREATE TABLE statements have no IF NOT EXISTS and fail when they are
 * repeated.
 */
package com.cyderia.app.client.database.composeApp

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.cyderia.app.client.database.Database
import com.cyderia.app.client.model.GeneralQueries
import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.NoteQueries
import com.cyderia.app.client.model.Voice
import kotlin.reflect.KClass

internal class DatabaseImpl(
    driver: SqlDriver,
    NoteAdapter: Note.Adapter,
    VoiceAdapter: Voice.Adapter,
) : TransacterImpl(driver), Database {
    /**
     * It is not part of the Database interface, so code that holds only a Database cannot reach
     * it.
     */
    val generalQueries: GeneralQueries = GeneralQueries(driver)

    /**
     * Both adapters go to NoteQueries because its queries read and write columns of both Note and
     * Voice.
     */
    override val noteQueries: NoteQueries = NoteQueries(driver, NoteAdapter, VoiceAdapter)

    object Schema : SqlSchema<QueryResult.Value<Unit>> {
        override val version: Long
            get() = 1

        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            // trimMargin strips each line up to its '|', and the final 0 means the statement has
            // no bound parameters. INTEGER PRIMARY KEY without AUTOINCREMENT lets SQLite reuse the
            // largest id once that row is deleted, which Note and Voice do not allow.
            driver.execute(null, """
                |CREATE TABLE CreditLedger (
                |    id INTEGER PRIMARY KEY,
                |
                |    source TEXT NOT NULL,
                |    change INTEGER NOT NULL,
                |    logNote TEXT,
                |
                |    createdAt TEXT NOT NULL,
                |    updatedAt TEXT NOT NULL
                |)
                """.trimMargin(), 0)
            driver.execute(null, """
                |CREATE TABLE Note (
                |    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                |    uuid TEXT NOT NULL,
                |
                |    patientName TEXT NOT NULL,
                |
                |    transcription TEXT,
                |    soap TEXT,
                |
                |    createdAt TEXT NOT NULL,
                |    updatedAt TEXT NOT NULL
                |)
                """.trimMargin(), 0)
            // ON DELETE CASCADE removes a note's Voice rows when the note is deleted, provided
            // that SQLite foreign-key enforcement is switched on for the connection.
            driver.execute(null, """
                |CREATE TABLE Voice (
                |    id INTEGER PRIMARY KEY AUTOINCREMENT,
                |    noteId INTEGER NOT NULL,
                |
                |    duration INTEGER NOT NULL,
                |    sampling TEXT NOT NULL,
                |    format TEXT NOT NULL,
                |    bufferRate INTEGER NOT NULL,
                |    size INTEGER NOT NULL,
                |    fsPath TEXT NOT NULL,
                |
                |    createdAt TEXT NOT NULL,
                |    updatedAt TEXT NOT NULL,
                |
                |    FOREIGN KEY (noteId) REFERENCES Note(id) ON DELETE CASCADE
                |)
                """.trimMargin(), 0)
            return QueryResult.Unit
        }

        // With version fixed at 1 there is no older schema to step up from, so this returns
        // without running any statement.
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.Value<Unit> = QueryResult.Unit
    }
}

internal fun KClass<Database>.newInstance(
    driver: SqlDriver,
    NoteAdapter: Note.Adapter,
    VoiceAdapter: Voice.Adapter,
): Database = DatabaseImpl(driver, NoteAdapter, VoiceAdapter)
