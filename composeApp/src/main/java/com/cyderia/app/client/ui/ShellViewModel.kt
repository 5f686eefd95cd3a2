/*
 * Holds the app shell's sign-in state and exposes it read-only as a StateFlow. Session events from
 * the repository move the state to Done or Idle. Sign-in runs in one cancellable job that sets
 * Pending, then Done or Error, and then reports the attempt to analytics. On construction the
 * repository is initialized and, if a user was restored, refreshed from the remote.
 */
package com.cyderia.app.client.ui

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyderia.app.client.datasource.SessionEvent
import com.cyderia.app.client.datasource.UserFlag
import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.client.module.analytic.MixpanelClient
import com.cyderia.app.client.repository.AuthRepository
import com.cyderia.app.client.repository.UserRepository
import com.cyderia.app.shared.model.Response
import io.github.oshai.kotlinlogging.KotlinLogging
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.encodeToJsonElement
import org.publicvalue.multiplatform.oidc.flows.CodeAuthFlow

internal val logger = KotlinLogging.logger {}

/**
 * Reading this without a provided ShellViewModel throws right away instead of returning a default.
 */
val LocalShellViewModel = staticCompositionLocalOf<ShellViewModel> {
    error("Shell view model has not been provided yet")
}

class ShellViewModel(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository,
    private val mixpanelClient: MixpanelClient,
    private val exceptionHandler: ExceptionHandler
) : ViewModel() {

    private var _authState = MutableStateFlow<AuthState>(AuthState.Init)
    val authState: StateFlow<AuthState> = _authState.asStateFlow()

    val user = authRepository.user

    init {
        // A mounted session always replaces the current state with Done for that event's user,
        // even while a sign-in is Pending.
        authRepository.addEventListener(SessionEvent.Mounted::class) { ev ->
            _authState.update { AuthState.Done(ev.user) }
        }
        // An ended session returns the state to Idle, whatever it was before.
        authRepository.addEventListener(SessionEvent.Unmounted::class) {
            _authState.update { AuthState.Idle }
        }
        viewModelScope.launch {
            try {
                authRepository.init()
                // If no user was restored, the remote sync is skipped.
                if (user.value == null) {
                    return@launch
                }
                // A sync failure is only logged, so the restored user stays usable; errors from
                // init go to the exception handler below.
                runCatching { authRepository.syncUser() }.onFailure {
                    logger.error(it) { "Fail to update user data from remote" }
                }
            } catch (e: Throwable) {
                exceptionHandler.throws(e)
            }
        }
    }

    private val authFlow: CodeAuthFlow = authRepository.createAuthFlow()
    private var authJob: Job? = null

    suspend fun startEndSessionFlowAndJoin() {
        mixpanelClient.track("Logout Attempt")
        authRepository.signOut()
    }

    fun startAuthFlow() {
        // Pending is set synchronously, before the job starts, so collectors see it straight away.
        _authState.update { AuthState.Pending }
        // Only one sign-in runs at a time: a repeated call cancels the earlier job before it can
        // set a result.
        authJob?.cancel()
        authJob = viewModelScope.launch {
            val response = authRepository.signIn(authFlow)
            // Success carries the signed-in user; Maybe carries the failure shown as Error.
            when (response) {
                is Response.Success -> _authState.update { AuthState.Done(response.body) }
                is Response.Maybe -> _authState.update { AuthState.Error(response.error) }
            }
            mixpanelClient.track("Login Attempt") {
                // The event records whether sign-in succeeded, and on failure also the encoded
                // error.
                properties["success"] = mixpanelClient.json.encodeToJsonElement(response.isSuccessful)
                if (response is Response.Maybe)
                    properties["error"] = mixpanelClient.json.encodeToJsonElement(response.error)
            }
            mixpanelClient.engage()
        }
    }

    suspend fun startAuthFlowAndJoin() {
        startAuthFlow()
        // Joins whichever job authJob holds at this point, so the call suspends until that
        // sign-in, its tracking and engage have finished.
        authJob?.join()
    }

    fun shouldSkipReferral(): Boolean {
        return userRepository.flag(UserFlag.Flag.SHOWN_REFERRAL_ONCE)
    }
}
