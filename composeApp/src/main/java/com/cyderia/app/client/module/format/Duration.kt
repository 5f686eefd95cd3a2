/*
 * Formats durations as mm:ss or mm:ss.mmm; minutes never roll over into hours.
 */
package com.cyderia.app.client.module.format

import kotlin.time.Duration

internal fun Duration.toAudioDurationDisplay(): String {
  // Only whole seconds count, so 59.9 s shows "00:59".
  val seconds = inWholeSeconds
  return (seconds / 60).toString().padStart(2, '0') + ":" + (seconds % 60).toString().padStart(2, '0')
}

/**
 * For example, 75,042 ms gives "01:15.042".
 */
internal fun Duration.toExpandedAudioDurationDisplay(): String {
  val milliseconds = inWholeMilliseconds
  return ((milliseconds / 1000) / 60).toString().padStart(2, '0') + ":" +
          ((milliseconds / 1000) % 60).toString().padStart(2, '0') + "." +
          (milliseconds % 1000).toString().padStart(3, '0')
}
