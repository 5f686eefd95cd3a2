package com.cyderia.app.client.module.format

internal fun Double.toRoundedDisplay(): String {
  // Whole values drop the decimal: 3.0 gives "3", 2.5 stays "2.5".
  return if (this % 1.0 == 0.0) toInt().toString() else toString()
}

internal fun Float.toRoundedDisplay(): String {
  return if (this % 1f == 0f) toInt().toString() else toString()
}
