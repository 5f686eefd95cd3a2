/*
 * Converts between a serializable session that holds raw token strings and a decoded form whose
 * AuthToken also carries the parsed JWT payloads. decode parses all three tokens and checks the
 * access and refresh tokens. encode copies the raw strings back and drops the parsed payloads.
 */
package com.cyderia.app.client.model

import com.cyderia.app.shared.model.User
import io.github.oshai.kotlinlogging.KotlinLogging
import kotlinx.serialization.Serializable
import org.publicvalue.multiplatform.oidc.types.Jwt

@Serializable
data class Session(
    val user: User,
    val keycloakId: String,
    val idToken: String,
    val accessToken: String,
    val refreshToken: String,
)

private val logger = KotlinLogging.logger {}

/**
 * Throws IllegalArgumentException when the access and refresh subjects differ or are null. The
 * stored keycloakId is ignored, and the result takes its keycloakId from the access token subject.
 */
fun Session.decode(): DecodedSession {
    val decodedAccess = Jwt.parse(this.accessToken).payload
    val decodedRefresh = Jwt.parse(this.refreshToken).payload

    logger.info { "Access payload: $decodedAccess" }
    logger.info { "Refresh payload: $decodedRefresh" }

    // verify that both JWT references the same user
    require(decodedAccess.sub == decodedRefresh.sub && decodedAccess.sub != null) { "Mismatching subject or subject is empty" }

    return DecodedSession(
        user = this.user.copy(),
        keycloakId = decodedAccess.sub!!,
        token = AuthToken(
            id = this.idToken,
            access = this.accessToken,
            refresh = this.refreshToken,
            idPayload = Jwt.parse(this.idToken).payload,
            accessPayload = decodedAccess,
            refreshPayload = decodedRefresh,
        )
    )
}

fun DecodedSession.encode(): Session {
    return Session(
        user = this.user.copy(),
        keycloakId = this.keycloakId,
        idToken = this.token.id,
        accessToken = this.token.access,
        refreshToken = this.token.refresh,
    )
}
