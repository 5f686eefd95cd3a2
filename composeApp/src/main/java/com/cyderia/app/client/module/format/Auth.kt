/*
 * Turns an OIDC token response into a session by parsing the ID, access and refresh tokens as
 * JWTs, taking name and email from the ID token's claims and the user id from the access token's
 * subject. A missing refresh token, ID token, name claim or email claim raises
 * IllegalArgumentException.
 */
package com.cyderia.app.client.module.format

import com.cyderia.app.client.model.AuthToken
import com.cyderia.app.client.model.DecodedSession
import com.cyderia.app.shared.model.User
import org.publicvalue.multiplatform.oidc.types.Jwt
import org.publicvalue.multiplatform.oidc.types.remote.AccessTokenResponse

internal fun AccessTokenResponse.parse(): DecodedSession {
  refresh_token ?: throw IllegalArgumentException("Auth flow not returning refresh token")
  id_token ?: throw IllegalArgumentException("Auth flow not returning identity token")

  val idToken = Jwt.parse(id_token!!)
  val accessToken = Jwt.parse(access_token)
  val refreshToken = Jwt.parse(refresh_token!!)

  val idClaims = idToken.payload.additionalClaims
  if (!(idClaims["name"] != null && idClaims["email"] != null)) {
    throw IllegalArgumentException("Auth flow not returning user data")
  }

  // Referral code, referral flag and credit are fixed defaults here and are not read from the
  // tokens.
  val user = User(
    name = idClaims["name"] as String,
    email = idClaims["email"] as String,
    referralCode = "",
    doneReferral = false,
    credit = 0.0
  )
  val token = AuthToken(
    id = id_token!!,
    access = access_token,
    refresh = refresh_token!!,
    idPayload = idToken.payload,
    accessPayload = accessToken.payload,
    refreshPayload = refreshToken.payload
  )
  // Throws NullPointerException if the access token carries no subject claim.
  val userId = accessToken.payload.sub!!
  return DecodedSession(user, userId, token)
}
