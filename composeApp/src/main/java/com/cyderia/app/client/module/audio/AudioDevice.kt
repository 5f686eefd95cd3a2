/*
 * Wraps a Mixer and computes its info, its port list and whether any port is input or output, all
 * once at construction.
 */
package com.cyderia.app.client.module.audio

import javax.sound.sampled.Mixer

class AudioDevice(
    internal val mixer: Mixer
) {

    val info: AudioDeviceInfo = mixer.toAudioDeviceInfo()

    val ports: List<PortInfo> = mixer.ports()

    val hasInput: Boolean = ports.find { it.isInput } != null

    val hasOutput: Boolean = ports.find { !it.isInput } != null

}
