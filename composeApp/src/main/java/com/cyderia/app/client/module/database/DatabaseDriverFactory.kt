package com.cyderia.app.client.module.database

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver

import com.cyderia.app.client.module.fs.APP_DATA_DIRECTORY

import java.util.Properties
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf

/**
 * Factory for creating SQLite database drivers.
 *
 * This class creates JDBC SQLite drivers for the desktop application.
 * Database files are stored in the APP_DATA_DIRECTORY.
 */
class DatabaseDriverFactory(
    private val schema: SqlSchema<QueryResult.Value<Unit>>,
    private val properties: Properties,
) {
    /**
     * Create a new SQLite driver for the specified database file.
     *
     * @param databaseName Name of the database file (e.g., "cyderia.db")
     * @return SqlDriver instance ready for use
     */
    fun createDriver(databaseName: String): SqlDriver {
        // For example, "abc.db" resolves to a file of that name directly inside
        // APP_DATA_DIRECTORY.
        val databasePath = APP_DATA_DIRECTORY.resolve(databaseName)

        // Every driver from this factory shares the same connection properties and schema,
        // whatever file it opens.
        return JdbcSqliteDriver(
            url = "jdbc:sqlite:$databasePath",
            properties = properties,
            schema = schema,
        )
    }
}

fun Module.singleOfDatabaseDriverFactory() {
    singleOf(::DatabaseDriverFactory)
}
