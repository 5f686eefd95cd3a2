/*
 * Converts between AmplitudeSampling's parallel lists and a list of amplitude-and-duration pairs,
 * in both directions.
 */
package com.cyderia.app.client.model

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

fun AmplitudeSampling.toSamples(): List<Pair<Int, Duration>> {
    // zip stops at the shorter list, so unmatched trailing entries are dropped.
    return this.durations.zip(this.amplitudes).map { (d, a) ->
        Pair(a, d.toDuration(DurationUnit.MILLISECONDS))
    }
}

fun List<Pair<Int, Duration>>.toSampling(): AmplitudeSampling {
    // Sub-millisecond parts are truncated, e.g. 1.9 ms becomes 1.
    val durations = this.map { it.second.inWholeMilliseconds.toInt() }
    val amplitudes = this.map { it.first }
    return AmplitudeSampling(durations, amplitudes)
}
