/*
 * Declares sign-in and session handling over an OpenID Connect client, with the current user
 * exposed as a StateFlow that holds null while nobody is signed in. A CodeAuthFlow from
 * createAuthFlow is passed to signIn, and session changes reach listeners as SessionEvent values.
 */
package com.cyderia.app.client.repository

import com.cyderia.app.client.datasource.SessionEvent
import com.cyderia.app.client.datasource.UserFlag
import com.cyderia.app.client.module.event.EventDriven
import com.cyderia.app.shared.model.Response
import com.cyderia.app.shared.model.User
import kotlinx.coroutines.flow.StateFlow
import org.publicvalue.multiplatform.oidc.OpenIdConnectClient
import org.publicvalue.multiplatform.oidc.flows.CodeAuthFlow
import org.publicvalue.multiplatform.oidc.flows.EndSessionFlow

interface AuthRepository: UserFlag, EventDriven<SessionEvent>{
    val user: StateFlow<User?>
    val oidcClient: OpenIdConnectClient

    suspend fun init()
    suspend fun signOut()
    suspend fun signIn(authFlow: CodeAuthFlow): Response<User>
    /**
     * DefaultUserRepository calls this after an accepted referral code.
     */
    suspend fun syncUser()
    fun createAuthFlow(): CodeAuthFlow
    fun createEndSessionFlow(): EndSessionFlow
}
