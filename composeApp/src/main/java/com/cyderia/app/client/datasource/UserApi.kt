/*
 * Declares user endpoints relative to the base URL. GET me returns the profile, and POST
 * me/referral sends a ReferralInput.Request body.
 */
package com.cyderia.app.client.datasource

import com.cyderia.app.shared.model.ReferralInput
import com.cyderia.app.shared.model.Response
import com.cyderia.app.shared.model.User

import de.jensklingenberg.ktorfit.http.Body
import de.jensklingenberg.ktorfit.http.GET
import de.jensklingenberg.ktorfit.http.POST

interface UserApi {

    @GET("me")
    suspend fun profile(): Response<User>

    @POST("me/referral")
    suspend fun registerReferral(
        @Body request: ReferralInput.Request,
    ): Response<ReferralInput.Response>
}
