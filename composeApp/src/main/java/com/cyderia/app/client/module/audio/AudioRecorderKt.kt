@file:JvmName("AudioRecorderKt")

package com.cyderia.app.client.module.audio

/**
 * Number of bytes requested per capture read, which is also the size of every Read event's array.
 */
const val AUDIO_RECORDER_BUFFER_SIZE = 4096
