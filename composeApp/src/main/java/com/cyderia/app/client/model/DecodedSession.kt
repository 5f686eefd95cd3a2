/*
 * Bundles a shared User with its Keycloak id and the session's AuthToken.
 */
package com.cyderia.app.client.model

import com.cyderia.app.shared.model.User

data class DecodedSession(
    val user: User,
    val keycloakId: String,
    val token: AuthToken,
)
