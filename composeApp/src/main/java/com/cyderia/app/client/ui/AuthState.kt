/*
 * Authentication status of the UI: before loading, idle, in progress, signed in with a user, or
 * failed with a server error.
 */
package com.cyderia.app.client.ui

import com.cyderia.app.shared.model.Failure
import com.cyderia.app.shared.model.User
import kotlinx.serialization.json.JsonElement

sealed interface AuthState {
    object Init : AuthState
    object Idle : AuthState

    object Pending : AuthState

    data class Done(var result: User) : AuthState

    data class Error(val result: Failure<JsonElement>) : AuthState
}
