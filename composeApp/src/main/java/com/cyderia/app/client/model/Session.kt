package com.cyderia.app.client.model

import com.cyderia.app.shared.model.User
import kotlinx.serialization.Serializable

/**
 * Holds raw token strings only; decode() parses them back into DecodedSession.
 */
@Serializable
data class Session(
    val user: User,
    val keycloakId: String,
    val idToken: String,
    val accessToken: String,
    val refreshToken: String,
)
