/*
 * Runs one audio session over an AudioStream as a one-way state machine: start moves Idle to
 * Active, pause and resume switch between Active and Paused, and stop moves any state to Done and
 * closes the stream. After Done, start, pause and resume throw IllegalStateException through
 * checkDone. Listener registration and dispatch go straight to the stream.
 */
package com.cyderia.app.client.domain

import com.cyderia.app.client.module.audio.AudioEvent
import com.cyderia.app.client.module.audio.AudioStream
import com.cyderia.app.client.module.event.EventDriven
import kotlin.reflect.KClass

abstract class AudioUseCase(
    open val stream: AudioStream,
) : EventDriven<AudioEvent> {
    var state: AudioState = AudioState.Idle
        private set
    private fun checkDone(value: AudioState) {
        check(value != AudioState.Done) { "Session is finished. Start a new recording session instead" }
    }

    fun start() {
        val value = state
        checkDone(value)
        // Paused delegates to resume and resume delegates Idle back here, so either call reaches
        // Active from both states without looping, and Active is a no-op.
        when (value) {
            AudioState.Idle -> {
                stream.start()
                state = AudioState.Active
            }

            AudioState.Paused -> resume()
            else -> {}
        }
    }

    fun pause() {
        val value = state
        checkDone(value)
        when (value) {
            AudioState.Active -> {
                stream.stop()
                state = AudioState.Paused
            }

            else -> {}
        }
    }

    fun resume(){
        val value = state
        checkDone(value)
        when(value){
            AudioState.Idle -> start()
            AudioState.Paused -> {
                stream.start()
                state = AudioState.Active
            }
            else->{}
        }
    }

    fun stop() {
        val value = state
        // A repeat stop returns early, so the stream is stopped and closed only once.
        if (value == AudioState.Done) return
        else{
            stream.stop()
            stream.closeable.close()
            state = AudioState.Done
        }
    }

    override fun <E : AudioEvent> addEventListener(
        klass: KClass<E>,
        listener: (E) -> Unit
    ) {
        stream.addEventListener(klass, listener)
    }

    override fun <E : AudioEvent> removeEventListener(listener: (E) -> Unit) {
        stream.removeEventListener(listener)
    }

    override fun dispatch(event: AudioEvent) {
        stream.dispatch(event)
    }
}
