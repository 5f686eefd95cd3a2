package com.cyderia.app.client.ui.screen.auth

import androidx.compose.runtime.State
import com.cyderia.app.client.ui.AuthState

/**
 * Memanggil [onLoginSuccess] bila state login sudah [AuthState.Done].
 */
internal fun checkLoginSuccess(state: State<AuthState>, onLoginSuccess: () -> Unit) {
    // Only Done fires the callback; each call made while Done fires it again.
    if (state.value is AuthState.Done) {
        onLoginSuccess()
    }
}
