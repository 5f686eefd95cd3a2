/*
 * Wraps each Java Sound mixer as an AudioDevice. The default input or output is the first device,
 * in mixer order, that offers one, or null if no device does.
 */
package com.cyderia.app.client.module.audio

import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import javax.sound.sampled.AudioSystem as SampledAudioSystem

/**
 * The machine's mixers as devices, listed afresh on each call.
 */
class AudioSystem {
    fun devices(): List<AudioDevice> = SampledAudioSystem.getMixerInfo().map { AudioDevice(SampledAudioSystem.getMixer(it)) }

    fun defaultInput(): AudioDevice? = devices().firstOrNull { it.hasInput }

    fun defaultOutput(): AudioDevice? = devices().firstOrNull { it.hasOutput }
}

fun Module.singleOfAudioSystem() {
    singleOf(::AudioSystem)
}
