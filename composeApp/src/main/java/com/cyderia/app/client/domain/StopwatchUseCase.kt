package com.cyderia.app.client.domain

import kotlin.time.Duration
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch

class StopwatchUseCase(
    /**
     * The rate at which the duration is to be updated.
     * */
    private val throttleMs: Duration = Duration.ZERO,
) {
    /**
     * Snapshot holder that handles the concurrency the coroutine requires.
     */
    private var snapshot: MutableStateFlow<Snapshot> = MutableStateFlow(Snapshot())

    /**
     * Flow holding the current duration of the stopwatch.
     */
    val duration: Flow<Duration> = flow {
        // The first value is emitted at once. With the default zero throttle, delay returns
        // immediately, so values come as fast as the collector takes them.
        emit(updateDurationAndMark().duration)
        while (true){
            delay(throttleMs)
            emit(updateDurationAndMark().duration)
        }
    }

    /**
     * Retries compareAndSet until no other caller changed the snapshot in between. A paused
     * snapshot is returned unchanged, so paused time never adds up.
     */
    internal fun updateDurationAndMark(): Snapshot{
        val flow = snapshot
        while (true) {
            val prevValue = flow.value
            val nextValue = if (prevValue.isPaused) prevValue else prevValue.deriveDurationSnapshot()
            if (flow.compareAndSet(prevValue, nextValue)) return nextValue
        }
    }

    /**
     * Calls [callback] with the duration sampled once per [interval].
     *
     * @param interval time between two ticks
     * @param callback receives the sampled duration
     * @return returns immediately and starts the timer in
     * the background
     */
    fun CoroutineScope.createTicker(interval: Duration, callback: suspend (Duration) -> Unit): Job = launch {
        // sample keeps only the latest value per interval. With a 1s interval, the callback sees
        // at most one duration per second.
        duration.sample(interval).collect(callback)
    }

    /**
     * Data class for tracking duration snapshots.
     */
    data class Snapshot(
        var origin: TimeMark = TimeSource.Monotonic.markNow(),
        val duration: Duration = Duration.ZERO,
        val isPaused: Boolean = false
    ) {

        /**
         * Returns a snapshot with the time elapsed since [origin] added to the duration
         * and a fresh origin mark.
         */
        fun deriveDurationSnapshot(lock: Boolean = false): Snapshot {
            // Example: duration 2s with origin marked 500ms ago gives 2.5s. The fresh origin keeps
            // those 500ms from being added twice.
            val newDuration = duration + origin.elapsedNow()
            return Snapshot(
                origin = TimeSource.Monotonic.markNow(),
                duration = newDuration,
                isPaused = isPaused
            )
        }
    }
}
