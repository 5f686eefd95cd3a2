/*
 * Playback session over an AudioPlayer, holding a changeable path and buffer size, with seeking
 * passed to the player.
 */
package com.cyderia.app.client.domain

import com.cyderia.app.client.module.audio.AudioPlayer
import kotlin.time.Duration

class PlaybackUseCase(
    var path: String,
    override val stream: AudioPlayer,
) : AudioUseCase(stream) {
    var bufferSize: Int = 4096
    
    init {
        stream.stop()
    }

   fun seek(duration: Duration){
       stream.seek(duration)
   }
}
