/*
 * Holds the referral screen's state in a single flow that only this class writes and the UI reads
 * through uiState. submit moves it from Idle to Pending, then to Success with the awarded value or
 * to Error with the message, depending on the repository response. clearError returns it to Idle.
 * Both submit and skipReferral report an analytics event, and skipping also sets the
 * SHOWN_REFERRAL_ONCE user flag.
 */
package com.cyderia.app.client.ui.screen.auth

import androidx.lifecycle.ViewModel
import com.cyderia.app.client.datasource.UserFlag
import com.cyderia.app.client.module.analytic.MixpanelClient
import com.cyderia.app.client.repository.UserRepository
import com.cyderia.app.shared.model.ReferralInput
import com.cyderia.app.shared.model.Response
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ReferralViewModel(
    private val userRepository: UserRepository,
    private val mixpanelClient: MixpanelClient
) : ViewModel() {
    private var _uiState: MutableStateFlow<ReferralUiState> =
        MutableStateFlow(ReferralUiState.Idle)
    val uiState: StateFlow<ReferralUiState> = _uiState.asStateFlow()

    /**
     * Suspends until the repository call returns, so callers must launch it from a coroutine. The
     * analytics event is sent after the state update for both outcomes, and it carries the code
     * exactly as typed.
     */
    suspend fun submit(referralCode: String) {
        _uiState.update { ReferralUiState.Pending }

        val response: Response<ReferralInput.Response> = userRepository.useReferralCode(referralCode)
        if (response is Response.Success) {
            _uiState.update {
                ReferralUiState.Success(response.body.awarded)
            }
        }
        if (response is Response.Maybe) {
            _uiState.update {
                ReferralUiState.Error(response.error.message)
            }
        }

        mixpanelClient.track("Referral Code Submission") {
            put("success", response.isSuccessful)
            put("inputted_code", referralCode)
        }
    }

    fun clearError() {
        _uiState.update { ReferralUiState.Idle }
    }

    fun skipReferral() {
        mixpanelClient.track("Referral Page Skipped") { }
        userRepository.flag(UserFlag.Flag.SHOWN_REFERRAL_ONCE, true)
    }
}
