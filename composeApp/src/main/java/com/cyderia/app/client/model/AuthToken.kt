/*
 * Holds a session's three raw token strings alongside their decoded IdToken payloads.
 */
package com.cyderia.app.client.model

import org.publicvalue.multiplatform.oidc.types.IdToken

data class AuthToken(
    val id: String,
    val access: String,
    val refresh: String,
    var idPayload: IdToken,
    val accessPayload: IdToken,
    val refreshPayload: IdToken
)
