package com.cyderia.app.client.model

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

/**
 * Plain [TransacterImpl] over the given driver, without queries of its own.
 */
class GeneralQueries(driver: SqlDriver): TransacterImpl(driver)
