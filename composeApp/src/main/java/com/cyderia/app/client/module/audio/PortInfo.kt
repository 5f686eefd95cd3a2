/*
 * One port of a mixer, with its hashed id, name, direction and kind.
 */
package com.cyderia.app.client.module.audio

data class PortInfo(
    val id: String,
    val name: String,
    val isInput: Boolean,
    val type: Type,
) {
    enum class Type { LINE_IN, LINE_OUT, COMPACT_DISC, HEADPHONE, MICROPHONE, SPEAKER, OTHER }
}
