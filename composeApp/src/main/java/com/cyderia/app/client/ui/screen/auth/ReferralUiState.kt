/*
 * Models the referral section's states; only Error and Success carry data.
 */
package com.cyderia.app.client.ui.screen.auth

/**
 * State UI section referral.
 */
sealed interface ReferralUiState {
    data object Idle : ReferralUiState
    data object Pending : ReferralUiState
    data class Error(val message: String) : ReferralUiState
    /**
     * awarded holds the amount returned on success.
     */
    data class Success(val awarded: Float) : ReferralUiState
    data object Confirmed : ReferralUiState
}
