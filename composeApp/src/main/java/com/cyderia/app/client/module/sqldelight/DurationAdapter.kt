/*
 * Stores Durations in database columns as whole milliseconds.
 */
package com.cyderia.app.client.module.sqldelight

import app.cash.sqldelight.ColumnAdapter
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class DurationAdapter : ColumnAdapter<Duration, Long> {
  /**
   * Anything below a millisecond is truncated, so 1.9 ms is stored as 1 and reads back as 1 ms.
   */
  override fun encode(value: Duration): Long = value.inWholeMilliseconds

  override fun decode(databaseValue: Long): Duration = databaseValue.toDuration(DurationUnit.MILLISECONDS)
}
