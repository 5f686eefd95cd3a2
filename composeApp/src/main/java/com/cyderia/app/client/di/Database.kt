/*
 * Registers the database bindings in a Koin module: the SQLDelight schema, a driver factory and
 * one shared DatabaseHolder, from which every Database injection is then taken.
 */
package com.cyderia.app.client.di

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlSchema
import com.cyderia.app.client.database.Database
import com.cyderia.app.client.database.Database.Companion.schema
import com.cyderia.app.client.module.database.DatabaseHolder
import com.cyderia.app.client.module.database.singleOfDatabaseDriverFactory
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf

fun Module.database() {
    single<SqlSchema<QueryResult.Value<Unit>>> { Database::class.schema }

    singleOfDatabaseDriverFactory()
    singleOf(::DatabaseHolder)
    // Being a factory, this reads the holder's database property again on each injection instead
    // of keeping one instance.
    factory { get<DatabaseHolder>().database }
}
