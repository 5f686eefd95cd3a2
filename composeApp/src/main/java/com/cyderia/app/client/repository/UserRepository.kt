/*
 * Extends UserFlag with suspending calls that fetch a User profile and apply a referral code, the
 * latter returning the server's result wrapped in Response.
 */
package com.cyderia.app.client.repository

import com.cyderia.app.client.datasource.UserFlag
import com.cyderia.app.shared.model.ReferralInput
import com.cyderia.app.shared.model.Response
import com.cyderia.app.shared.model.User

interface UserRepository : UserFlag {
    suspend fun profile(): User

    suspend fun useReferralCode(referralCode: String): Response<ReferralInput.Response>
}
