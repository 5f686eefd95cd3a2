/*
 * Extension properties that turn frequencies into durations and integers into fractions.
 */
package com.cyderia.app.client.module.format

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

internal val Int.hz: Duration
  get() = 1.seconds / this

/**
 * The fraction is truncated first, so 44.9f.hz equals 44.hz.
 */
internal val Float.hz: Duration
  get() = 1.seconds / toInt()

internal val Int.percent: Float
  get() = this / 100f
