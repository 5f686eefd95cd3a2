/*
 * Number-to-text helpers for values shown on screen.
 */
package com.cyderia.app.client.module.format

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * Whole values drop the decimal part, so 3.0 gives "3" and 3.5 stays "3.5". toInt clamps values
 * outside the Int range.
 */
internal fun Double.toRoundedDisplay(): String {
  return if (this % 1.0 == 0.0) toInt().toString() else toString()
}

internal fun Float.toRoundedDisplay(): String {
  return if (this % 1f == 0f) toInt().toString() else toString()
}

// Indonesian grouping with '.': 100000 gives "100.000"; fractions are rounded away.
internal fun formatToThousands(value: Number): String =
  DecimalFormat("#,##0", DecimalFormatSymbols().apply { groupingSeparator = '.'; decimalSeparator = ',' }).format(value)
