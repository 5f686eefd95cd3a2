/*
 * Converts between playback time and byte offsets, using the format's sample rate for one frame's
 * duration and frameSize for bytes per frame.
 */
package com.cyderia.app.client.module.format

import com.cyderia.app.client.module.audio.AudioFormat
import kotlin.math.max
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

// Byte offset of the last whole frame before this position.
internal fun Duration.toAudioFrameIndex(format: AudioFormat): Long {
  val frameDuration: Duration = format.sampleRate.hz
  val frames: Long = (this / frameDuration).toLong()
  // One frame is stepped back and the result is floored at zero: at 100 Hz with 4-byte frames, 1 s
  // gives 100 frames, so (100 - 1) * 4 = 396.
  return max(0L, (frames - 1L) * format.frameSize)
}

internal fun Long.toAlignedIndex(format: AudioFormat): Long {
  // Rounds down to a frame boundary: with frameSize 4, 10 becomes 8.
  return this - (this % format.frameSize)
}

internal fun Long.toAudioDuration(format: AudioFormat): Duration {
  val frameDuration: Duration = format.sampleRate.hz
  val frames: Long = this / format.frameSize
  // Partial frames are dropped, and the time is whole frames times the frame duration in
  // nanoseconds.
  return (frames * frameDuration.inWholeNanoseconds).toDuration(DurationUnit.NANOSECONDS)
}
