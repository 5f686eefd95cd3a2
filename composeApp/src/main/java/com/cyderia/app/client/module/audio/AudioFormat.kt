/*
 * Describes a serializable audio format and converts it to Java Sound's AudioFormat.
 * sampleSizeInBits is derived from the other fields when not given. For example, frameSize 4 with
 * 2 channels gives 4 * 8 / 2 = 16 bits per sample.
 */
package com.cyderia.app.client.module.audio

import com.cyderia.app.shared.model.JsonSerializable
import kotlinx.serialization.Serializable

/**
 * Stored with each voice. frameSize is in bytes per frame, across all channels.
 */
@Serializable
data class AudioFormat(
    val sampleRate: Float,
    val frameSize: Int,
    val channels: Int,
    val encoding: Encoding = Encoding.PCM_SIGNED,
    val bigEndian: Boolean = false,
    val sampleSizeInBits: Int = frameSize * 8 / channels,
    val frameRate: Float = sampleRate,
    override val version: Int = 1,
) : JsonSerializable {
    enum class Encoding { PCM_SIGNED, PCM_UNSIGNED, PCM_FLOAT, ALAW, ULAW }

    /**
     * Java Sound's Encoding is rebuilt from the enum constant's name, so PCM_SIGNED becomes an
     * Encoding named "PCM_SIGNED".
     */
    fun toSampledAudioFormat() = javax.sound.sampled.AudioFormat(
        javax.sound.sampled.AudioFormat.Encoding(encoding.name),
        sampleRate, sampleSizeInBits, channels, frameSize, frameRate, bigEndian
    )
}
