/*
 * Typed event contract: listeners register per event class and are removed by listener alone.
 */
package com.cyderia.app.client.module.event

import kotlin.reflect.KClass

interface EventDriven<B : Any> {

  fun dispatch(event: B)

  fun <E : B> addEventListener(klass: KClass<E>, listener: (E) -> Unit)

  fun <E : B> removeEventListener(listener: (E) -> Unit)

}
