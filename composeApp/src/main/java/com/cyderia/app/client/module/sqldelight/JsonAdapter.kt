/*
 * Builds a SQLDelight column adapter that stores any JsonSerializable type as a JSON string.
 */
package com.cyderia.app.client.module.sqldelight

import app.cash.sqldelight.ColumnAdapter
import com.cyderia.app.shared.model.JsonSerializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

inline fun <reified T : JsonSerializable> JsonAdapter(): ColumnAdapter<T, String> {
  // The serializer is resolved once per adapter from the reified type. It is then reused for every
  // encode and decode, with the default Json settings.
  val serializer = serializer<T>()
  return object : ColumnAdapter<T, String> {
    override fun decode(databaseValue: String): T = Json.decodeFromString(serializer, databaseValue)

    override fun encode(value: T): String = Json.encodeToString(serializer, value)
  }
}
