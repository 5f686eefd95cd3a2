package com.cyderia.app.client.module.event

import kotlin.reflect.KClass

open class EventBus<B : Any> : EventDriven<B> {

  protected val listeners: MutableMap<KClass<out B>, MutableSet<(B) -> Unit>> = mutableMapOf()

  protected fun listeners(klass: KClass<out B>): MutableSet<(B) -> Unit> {
    return listeners.getOrPut(klass) { mutableSetOf() }
  }

  protected val listenerClasses: MutableMap<(B) -> Unit, KClass<out B>> = mutableMapOf()

  override fun dispatch(event: B) {
    // Matches the exact runtime class only, so listeners added for a supertype never receive
    // subclass events. A copy is walked, so a listener may remove itself while handling the event.
    listeners(event::class).toList().forEach { it(event) }
  }

  @Suppress("UNCHECKED_CAST")
  override fun <E : B> addEventListener(klass: KClass<E>, listener: (E) -> Unit) {
    val fn = listener as (B) -> Unit
    listeners(klass).add(fn)
    listenerClasses[fn] = klass
  }

  @Suppress("UNCHECKED_CAST")
  override fun <E : B> removeEventListener(listener: (E) -> Unit) {
    val fn = listener as (B) -> Unit
    // Removal needs the same function instance that was added; unknown listeners are ignored.
    val klass = listenerClasses[fn] ?: return
    listeners(klass).remove(fn)
    listenerClasses.remove(fn)
  }

}
