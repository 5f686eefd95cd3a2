package com.cyderia.app.client.ui.theme

/**
 * Builds a DSL function with a fixed default, making a fresh builder for each call.
 */
fun <T> createInteractionFactory(unspecified: T): (InteractionBuilder<T>.() -> Unit) -> Interaction<T> = { block: InteractionBuilder<T>.() -> Unit ->
  InteractionBuilder(unspecified).apply(block).build()
}
