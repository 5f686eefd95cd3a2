package com.cyderia.app.client.module.audio

sealed class AudioEvent {
    /**
     * Only the first bytesRead bytes of bytes are valid.
     */
    class Read(val bytes: ByteArray, val bytesRead: Int) : AudioEvent()

    class PlaybackPosition(val frame: Long, val microseconds: Long) : AudioEvent()
}
