/*
 * Base for the player and recorder: it keeps an EventBus and passes dispatch and listener
 * registration straight to it, while subclasses supply start, stop and closeable, the resource
 * behind the stream.
 */
package com.cyderia.app.client.module.audio

import com.cyderia.app.client.module.event.EventBus
import com.cyderia.app.client.module.event.EventDriven
import kotlin.reflect.KClass

/**
 * @property eventBus 事件总线
 */
abstract class AudioStream(
    protected val eventBus: EventBus<AudioEvent> = EventBus()
) : EventDriven<AudioEvent> {
    abstract val closeable: AutoCloseable

    /**
     * 启动音频流
     */
    abstract fun start()

    /**
     * 停止音频流
     */
    abstract fun stop()

    override fun dispatch(event: AudioEvent) {
        eventBus.dispatch(event)
    }

    override fun <E : AudioEvent> addEventListener(
        klass: KClass<E>,
        listener: (E) -> Unit
    ) {
        eventBus.addEventListener(klass, listener)
    }

    override fun <E : AudioEvent> removeEventListener(listener: (E) -> Unit) {
        eventBus.removeEventListener(listener)
    }
}
