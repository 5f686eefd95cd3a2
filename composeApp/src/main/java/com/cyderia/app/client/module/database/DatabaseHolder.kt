package com.cyderia.app.client.module.database

import app.cash.sqldelight.ColumnAdapter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.cyderia.app.client.database.Database
import com.cyderia.app.client.model.AmplitudeSampling
import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.module.audio.AudioFormat
import com.cyderia.app.client.module.sqldelight.DurationAdapter
import com.cyderia.app.shared.model.JsonSerializable
import com.cyderia.app.shared.model.Soap
import com.cyderia.app.shared.model.Transcription
import com.russhwolf.settings.Settings

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

// Stores a serializable value as a JSON string column
private inline fun <reified T : JsonSerializable> jsonAdapter(): ColumnAdapter<T, String> {
  // The serializer is looked up once per adapter instead of on every encoded or decoded row.
  val serializer = serializer<T>()
  return object : ColumnAdapter<T, String> {
    override fun decode(databaseValue: String): T = Json.decodeFromString(serializer, databaseValue)

    override fun encode(value: T): String = Json.encodeToString(serializer, value)
  }
}

class DatabaseHolder(
  private val driverFactory: DatabaseDriverFactory,
  private val schema: SqlSchema<QueryResult.Value<Unit>>,
  private val settings: Settings,
) {
  /**
   * Null before the first successful mount and after unmount; the database getter throws in that
   * state.
   */
  private var _database: Database? = null

  val database: Database
    get() = _database ?: throw Exception("The database has not been initialized yet")

  private var driver: SqlDriver? = null

  private val mutex = Mutex()

  fun getVersionKey(id: String) = "${id}_database_version"

  /**
   * A missing key reads as the current schema version: the driver creates a new file at that
   * version and migrates an older file itself.
   */
  fun getVersion(id: String) = settings.getLong(getVersionKey(id), schema.version)

  suspend fun mount(id: String) =
    mutex.withLock {
      // Mounting again first closes the previous driver, so only one database file is open at a
      // time.
      driver?.close()

      try {
        val driver = driverFactory.createDriver("$id.db").also { this.driver = it }
        _database =
          Database(
            driver,
            Note.Adapter(jsonAdapter<Transcription>(), jsonAdapter<Soap>()),
            Voice.Adapter(DurationAdapter(), jsonAdapter<AmplitudeSampling>(), jsonAdapter<AudioFormat>()),
          )
        val currentVersion = getVersion(id)
        if (currentVersion < schema.version) {
          migrate(currentVersion, driver)
          // The version is saved only after migrate returns, so a failed migration is retried on
          // the next mount.
          settings.putLong(getVersionKey(id), schema.version)
        }
      } catch (e: Exception) {
        // The driver is closed and the fields are cleared so that the database getter throws
        // instead of returning a half-initialized database.
        driver?.close()
        driver = null
        _database = null
        throw e
      }
    }

  fun migrate(
    oldVersion: Long,
    driver: SqlDriver,
  ) {
    // Migrate to the latest version
    schema.migrate(driver, oldVersion, schema.version)
  }

  suspend fun unmount() =
    mutex.withLock {
      driver?.close()
      driver = null
      _database = null
    }
}
