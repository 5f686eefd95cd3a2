package com.cyderia.app.client.ui.component.note

import com.cyderia.app.client.ui.screen.common.main.PlayerUiState

/**
 * Every field has a default, and only patientName is nullable.
 */
data class VoicePlayerContext(
    val playerUiState: PlayerUiState = PlayerUiState(),
    val playerCallback: VoicePlayerCallback = VoicePlayerCallback(),
    val onDeleteClick: () -> Unit = {},
    val patientName: String? = "",
    val onPatientNameChange: (String) -> Unit = {},
    val date: String = "",
)
