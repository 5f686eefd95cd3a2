/*
 * Stores recorded notes with one attached voice row each in a SQLDelight database and reads them
 * back as a joined Note and Voice row. Callers supply a mapper that receives all seventeen columns
 * in a fixed order, with Note columns first and Voice columns second. Typed values such as
 * transcription, soap, duration, sampling and format go through the two adapters on the way in and
 * out. Each write ends with notifyQueries for the tables it touched, so live Query objects over
 * those tables run again.
 */
package com.cyderia.app.client.model

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import com.cyderia.app.client.module.audio.AudioFormat
import com.cyderia.app.shared.model.Soap
import com.cyderia.app.shared.model.Transcription
import kotlin.time.Duration

class NoteQueries(
    driver: SqlDriver,
    private val NoteAdapter: Note.Adapter,
    private val VoiceAdapter: Voice.Adapter,
) : TransacterImpl(driver) {
  /**
   * Returns an ExecutableQuery, so nothing is written until the caller executes it. The columns
   * are read by position 0 to 16, matching the SELECT order in CreateNoteQuery, so changing either
   * side alone would misplace values. Only transcription and soap may be null. They are decoded
   * only when present, and every other column is forced non-null with !!.
   */
  public fun <T : Any> createNote(
    uuid: String,
    patientName: String,
    transcription: Transcription?,
    soap: Soap?,
    createdAt: String,
    updatedAt: String,
    duration: Duration,
    sampling: AmplitudeSampling,
    format: AudioFormat,
    bufferRate: Long,
    size: Long,
    fsPath: String,
    createdAt_: String,
    updatedAt_: String,
    mapper: (
      id: Long,
      uuid: String,
      patientName: String,
      transcription: Transcription?,
      soap: Soap?,
      createdAt: String,
      updatedAt: String,
      id_: Long,
      noteId: Long,
      duration: Duration,
      sampling: AmplitudeSampling,
      format: AudioFormat,
      bufferRate: Long,
      size: Long,
      fsPath: String,
      createdAt_: String,
      updatedAt_: String,
    ) -> T,
  ): ExecutableQuery<T> = CreateNoteQuery(uuid, patientName, transcription, soap, createdAt, updatedAt, duration, sampling, format, bufferRate, size, fsPath, createdAt_, updatedAt_) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)?.let { NoteAdapter.transcriptionAdapter.decode(it) },
      cursor.getString(4)?.let { NoteAdapter.soapAdapter.decode(it) },
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      VoiceAdapter.durationAdapter.decode(cursor.getLong(9)!!),
      VoiceAdapter.samplingAdapter.decode(cursor.getString(10)!!),
      VoiceAdapter.formatAdapter.decode(cursor.getString(11)!!),
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getString(16)!!
    )
  }

  /**
   * Uses an inner JOIN, so a note with no Voice row is not returned at all. A note with several
   * Voice rows appears once per row. Rows are ordered by the createdAt text, newest first. The
   * query is registered on both Note and Voice, so a notification for either table refreshes it.
   */
  public fun <T : Any> getAllNotes(mapper: (
    id: Long,
    uuid: String,
    patientName: String,
    transcription: Transcription?,
    soap: Soap?,
    createdAt: String,
    updatedAt: String,
    id_: Long,
    noteId: Long,
    duration: Duration,
    sampling: AmplitudeSampling,
    format: AudioFormat,
    bufferRate: Long,
    size: Long,
    fsPath: String,
    createdAt_: String,
    updatedAt_: String,
  ) -> T): Query<T> = Query(1_540_100_519, arrayOf("Note", "Voice"), driver, "Note.sq", "getAllNotes",
      "SELECT Note.id, Note.uuid, Note.patientName, Note.transcription, Note.soap, Note.createdAt, Note.updatedAt, Voice.id, Voice.noteId, Voice.duration, Voice.sampling, Voice.format, Voice.bufferRate, Voice.size, Voice.fsPath, Voice.createdAt, Voice.updatedAt FROM Note JOIN Voice ON Note.id = Voice.noteId ORDER BY Note.createdAt DESC") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)?.let { NoteAdapter.transcriptionAdapter.decode(it) },
      cursor.getString(4)?.let { NoteAdapter.soapAdapter.decode(it) },
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      VoiceAdapter.durationAdapter.decode(cursor.getLong(9)!!),
      VoiceAdapter.samplingAdapter.decode(cursor.getString(10)!!),
      VoiceAdapter.formatAdapter.decode(cursor.getString(11)!!),
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getString(16)!!
    )
  }

  public fun updateTranscription(
    transcription: Transcription?,
    soap: Soap?,
    id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(985_215_962, """UPDATE Note SET transcription = ?, soap = ? WHERE id = ?""", 3) {
          // A null transcription or soap binds SQL NULL, which clears the stored value instead of
          // leaving it unchanged.
          bindString(0, transcription?.let { NoteAdapter.transcriptionAdapter.encode(it) })
          bindString(1, soap?.let { NoteAdapter.soapAdapter.encode(it) })
        bindLong(2, id)
        }
    // Only Note is notified, because the Voice table is not touched here.
    notifyQueries(985_215_962) { emit ->
      emit("Note")
    }
    return result
  }

  public fun updateNotePatientName(patientName: String, id: Long): QueryResult<Long> {
    val result = driver.execute(-1_273_741_018, """UPDATE Note SET patientName = ? WHERE id = ?""", 2) {
          bindString(0, patientName)
        bindLong(1, id)
        }
    notifyQueries(-1_273_741_018) { emit ->
      emit("Note")
    }
    return result
  }

  /**
   * The returned QueryResult is the last expression of the transaction block, which is the Note
   * delete rather than the Voice delete.
   */
  public fun deleteNote(id: Long): QueryResult<Long> {
    // Voice rows reference the note, so they are removed first in the same transaction.
    val result = transactionWithResult {
      driver.execute(179_506_237, "DELETE FROM Voice WHERE noteId = ?", 1) {
          bindLong(0, id)
      }
      driver.execute(179_506_238, "DELETE FROM Note WHERE id = ?", 1) {
          bindLong(0, id)
      }
    }
    // Notification happens after the transaction block returns, so listeners see both deletes at
    // once. Both tables are emitted because rows were removed from each.
    notifyQueries(-665_734_260) { emit ->
      emit("Note")
      emit("Voice")
    }
    return result
  }

  // Inserts the note and its voice row in one transaction, then reads back the joined row.
  private inner class CreateNoteQuery<out T : Any>(
    public val uuid: String,
    public val patientName: String,
    public val transcription: Transcription?,
    public val soap: Soap?,
    public val createdAt: String,
    public val updatedAt: String,
    public val duration: Duration,
    public val sampling: AmplitudeSampling,
    public val format: AudioFormat,
    public val bufferRate: Long,
    public val size: Long,
    public val fsPath: String,
    public val createdAt_: String,
    public val updatedAt_: String,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    /**
     * The three statements must run in this order inside one transaction so that
     * last_insert_rowid() refers to the expected rows. If any step throws, the transaction block
     * does not finish and the notification below is skipped.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = transactionWithResult {
      driver.execute(-1_819_629_874, """
          |INSERT INTO Note (
          |        uuid,
          |        patientName,
          |        transcription,
          |        soap,
          |        createdAt,
          |        updatedAt
          |    )
          |    VALUES (?, ?, ?, ?, ?, ?)
          """.trimMargin(), 6) {
              bindString(0, uuid)
            bindString(1, patientName)
              bindString(2, transcription?.let { NoteAdapter.transcriptionAdapter.encode(it) })
              bindString(3, soap?.let { NoteAdapter.soapAdapter.encode(it) })
            bindString(4, createdAt)
            bindString(5, updatedAt)
            }
      // Here last_insert_rowid() is the id of the Note row just inserted. For example, if that
      // Note gets id 7, this Voice row gets noteId 7.
      driver.execute(-1_819_629_873, """
          |INSERT INTO Voice (
          |        noteId,
          |        duration,
          |        sampling,
          |        format,
          |        bufferRate,
          |        size,
          |        fsPath,
          |        createdAt,
          |        updatedAt
          |    )
          |    VALUES (last_insert_rowid(), ?, ?, ?, ?, ?, ?, ?, ?)
          """.trimMargin(), 8) {
          // Duration is stored as a Long and sampling and format as text, through VoiceAdapter.
          // The getters in createNote and getAllNotes decode them back from those column types.
          bindLong(0, VoiceAdapter.durationAdapter.encode(duration))
          bindString(1, VoiceAdapter.samplingAdapter.encode(sampling))
          bindString(2, VoiceAdapter.formatAdapter.encode(format))
              bindLong(3, bufferRate)
              bindLong(4, size)
            bindString(5, fsPath)
            bindString(6, createdAt_)
            bindString(7, updatedAt_)
            }
      // After the Voice insert, last_insert_rowid() now returns the new Voice id. For example,
      // with Voice id 12 and noteId 7, this returns the single joined row for note 7 and voice 12.
      // The caller's mapper turns that row into the result.
      driver.executeQuery(-1_819_629_872,
          "SELECT Note.id, Note.uuid, Note.patientName, Note.transcription, Note.soap, Note.createdAt, Note.updatedAt, Voice.id, Voice.noteId, Voice.duration, Voice.sampling, Voice.format, Voice.bufferRate, Voice.size, Voice.fsPath, Voice.createdAt, Voice.updatedAt FROM Note JOIN Voice ON Note.id = Voice.noteId WHERE Voice.id = last_insert_rowid()",
          mapper, 0)
    }.also {
      // This runs in also, only after the transaction block has returned a result.
      notifyQueries(-1_061_110_179) { emit ->
        emit("Note")
        emit("Voice")
      }
    }

    /**
     * Returns the .sq file name and query name.
     */
    override fun toString(): String = "Note.sq:createNote"
  }
}
