/*
 * Bundles the voice player's control handlers; each defaults to a no-op, and onSeek takes an Int.
 */
package com.cyderia.app.client.ui.component.note

data class VoicePlayerCallback(
    val onResume: () -> Unit = {},
    val onPause: () -> Unit = {},
    val onForward: () -> Unit = {},
    val onRewind: () -> Unit = {},
    val onSeek: (Int) -> Unit = {},
)
