/*
 * Answers user queries by combining UserApi calls with AuthRepository. UserFlag is delegated to
 * authRepository, so flag state lives there. A successful referral triggers a user sync, so the
 * credit shown afterwards reflects the server.
 */
package com.cyderia.app.client.repository

import com.cyderia.app.client.datasource.UserApi
import com.cyderia.app.client.datasource.UserFlag
import com.cyderia.app.shared.model.ReferralInput
import com.cyderia.app.shared.model.Response
import com.cyderia.app.shared.model.User
import com.russhwolf.settings.Settings

/**
 * Every UserFlag member resolves through authRepository via Kotlin delegation.
 */
class DefaultUserRepository(
    private val userApi: UserApi,
    private val authRepository: AuthRepository,
    private val settings: Settings
): UserRepository, UserFlag by authRepository {
    override suspend fun profile(): User {
        TODO("Not yet implemented")
    }

    /**
     * Returns the UserApi Response as is; an accepted code also refreshes the user's credit.
     */
    override suspend fun useReferralCode(referralCode: String): Response<ReferralInput.Response> {
        // syncUser finishes before the Response is returned, so callers see the refreshed user as
        // soon as this call ends; any other Response skips the sync.
        return userApi.registerReferral(ReferralInput.Request(referralCode))
            .also { if (it is Response.Success) authRepository.syncUser() }
    }
}
