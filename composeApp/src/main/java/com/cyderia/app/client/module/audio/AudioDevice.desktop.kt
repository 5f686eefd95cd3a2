/*
 * Turns a Java Sound Mixer into the app's device and port descriptions. The device id is a short
 * hash of name, vendor and version joined with '|', and the port id is a short hash of the port
 * name.
 */
package com.cyderia.app.client.module.audio

import com.cyderia.app.client.module.format.toShortHash
import javax.sound.sampled.Mixer
import javax.sound.sampled.Port

internal fun Mixer.toAudioDeviceInfo(): AudioDeviceInfo = mixerInfo.run {
    AudioDeviceInfo(
        id = (name + '|' + vendor + '|' + version).toShortHash(),
        name = name,
        description = description,
        vendor = vendor,
        version = version,
    )
}

/**
 * Keeps only Port lines from the source and target line infos, and takes isInput from isSource.
 */
internal fun Mixer.ports(): List<PortInfo> = (sourceLineInfo + targetLineInfo)
    .filterIsInstance<Port.Info>()
    .map { port ->
        PortInfo(
            id = port.name.toShortHash(),
            name = port.name,
            isInput = port.isSource,
            type = when {
                // The checks run in this order, so the first standard port that matches sets the
                // type, and anything else becomes OTHER.
                port.matches(Port.Info.LINE_IN) -> PortInfo.Type.LINE_IN
                port.matches(Port.Info.LINE_OUT) -> PortInfo.Type.LINE_OUT
                port.matches(Port.Info.COMPACT_DISC) -> PortInfo.Type.COMPACT_DISC
                port.matches(Port.Info.HEADPHONE) -> PortInfo.Type.HEADPHONE
                port.matches(Port.Info.MICROPHONE) -> PortInfo.Type.MICROPHONE
                port.matches(Port.Info.SPEAKER) -> PortInfo.Type.SPEAKER
                else -> PortInfo.Type.OTHER
            },
        )
    }
