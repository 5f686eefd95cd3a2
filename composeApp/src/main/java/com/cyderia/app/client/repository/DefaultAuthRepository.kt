/*
 * Manages the signed-in session: restoring a stored session at startup, signing in through an
 * OpenID Connect code flow, and signing out. Mounting stores the encoded session, mounts the file
 * system, encryption and database holders under a short hash of the user's email, announces
 * SessionEvent.Mounted, then publishes the user. Unmounting reverses those steps and clears bearer
 * tokens on both HTTP clients. Mount and unmount events go through a local event bus, while every
 * other session event, flag and dispatch is delegated to the session data source.
 */
package com.cyderia.app.client.repository

import com.cyderia.app.client.datasource.SessionDataSource
import com.cyderia.app.client.datasource.SessionEvent
import com.cyderia.app.client.datasource.UserApi
import com.cyderia.app.client.datasource.UserFlag
import com.cyderia.app.client.model.DecodedSession
import com.cyderia.app.client.model.decode
import com.cyderia.app.client.model.encode
import com.cyderia.app.client.module.analytic.MixpanelClient
import com.cyderia.app.client.module.database.DatabaseHolder
import com.cyderia.app.client.module.encryption.EncryptionHolder
import com.cyderia.app.client.module.event.EventBus
import com.cyderia.app.client.module.event.EventDriven
import com.cyderia.app.client.module.format.parse
import com.cyderia.app.client.module.format.toShortHash
import com.cyderia.app.client.module.fs.FileSystemHolder
import com.cyderia.app.shared.model.Failure
import com.cyderia.app.shared.model.Response
import com.cyderia.app.shared.model.User
import com.russhwolf.settings.Settings
import io.ktor.client.HttpClient
import io.ktor.client.plugins.auth.authProviders
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.publicvalue.multiplatform.oidc.OpenIdConnectClient
import org.publicvalue.multiplatform.oidc.flows.CodeAuthFlowFactory
import org.publicvalue.multiplatform.oidc.flows.CodeAuthFlow
import kotlin.reflect.KClass

class DefaultAuthRepository(
    override val oidcClient: OpenIdConnectClient,
    private val authFlowFactory: CodeAuthFlowFactory,
    private val userApi: UserApi,
    private val sessionDataSource: SessionDataSource,
    private val fileSystemHolder: FileSystemHolder,
    private val encryptionHolder: EncryptionHolder,
    private val databaseHolder: DatabaseHolder,
    private val settings: Settings,
    private val mixpanelClient: MixpanelClient,
    private val mountEventBus: EventBus<SessionEvent> = EventBus(),
    private val httpClient: HttpClient,
    private val websocketClient: HttpClient,
) : UserFlag,
    EventDriven<SessionEvent>,
    AuthRepository {

    /**
     * Holds the current user, or null when no session is mounted; it is set last in mountSession,
     * after the holders are mounted.
     */
    private val _user = MutableStateFlow<User?>(null)
    override val user = _user.asStateFlow()

    private suspend fun mountSession(session: DecodedSession) {
        val email = session.user.email

        // The same hash is passed to all three holders, so each email gets its own set of mounts.
        val hashedEmail = email.toShortHash()

        sessionDataSource.set(session.encode())
        fileSystemHolder.mount(hashedEmail)
        encryptionHolder.mount(hashedEmail)
        databaseHolder.mount(hashedEmail)

        // The event fires before _user changes, so Mounted listeners still see the previous user
        // value.
        mountEventBus.dispatch(SessionEvent.Mounted(session.user))

        _user.value = session.user
    }

    private suspend fun unmountSession() {
        sessionDataSource.clear()
        fileSystemHolder.unmount()
        encryptionHolder.unmount()
        databaseHolder.unmount()

        mountEventBus.dispatch(SessionEvent.Unmounted)

        // singleOrNull yields null for zero or several providers, and then error throws after the
        // holders are already unmounted, so the main client must carry exactly one
        // BearerAuthProvider.
        _user.value = null

        // Ensure token is cleared after session cleanup
        httpClient.authProviders
            .filterIsInstance<BearerAuthProvider>()
            .singleOrNull()
            ?.clearToken()
            ?: error("No bearer auth provider \uD83D\uDC80")
        // The websocket client loads its own copy of the token: the next handshake reloads it too
        websocketClient.authProviders.filterIsInstance<BearerAuthProvider>().forEach { it.clearToken() }
    }

    /**
     * Restores a stored session without any network call; with nothing stored it runs signOut, so
     * holders, user and tokens are all in the unmounted state.
     */
    override suspend fun init() {
        encryptionHolder.init()

        val encodedSession = sessionDataSource.get()

        if (encodedSession == null) {
            // No offline session available
            signOut()
            return
        }

        val mountableSession = encodedSession.decode()
        mountSession(mountableSession)

        // Tracked only on the restore path, not after the signOut branch.
        mixpanelClient.track("Offline Session Restored") {}
    }

    override suspend fun signOut() {
        unmountSession()
    }

    /**
     * Runs the code flow with prompt=login, which asks the provider to re-authenticate the user;
     * any Throwable from the flow is returned as a Response.maybe failure rather than thrown.
     */
    override suspend fun signIn(
        authFlow: CodeAuthFlow,
    ): Response<User> {
        val accessToken = try {
            authFlow.getAccessToken(
                {
                    parameters.set(
                        "prompt",
                        "login"
                    )
                },
                {},
            )
        } catch (e: Throwable) {
            return Response.maybe(
                Failure.from(e).jsonFit()
            )
        }

        val session = accessToken.parse()

        // Persist the encoded session before requesting the profile
        sessionDataSource.set(session.encode())

        val profileResponse = userApi.profile()

        // A failed profile request removes the session stored just above, so a later init cannot
        // restore it; nothing is mounted.
        if (profileResponse is Response.Maybe) {
            sessionDataSource.clear()
        }

        // The server profile replaces the user decoded from the token, so both the mounted user
        // and the email hash come from the profile.
        if (profileResponse is Response.Success) {
            session.copy(
                user = profileResponse.body
            ).also {
                mountSession(it)
            }
        }

        return profileResponse
    }

    override suspend fun syncUser() {
        // successOrThrow throws on failure before assignment, leaving _user as it was; the stored
        // encoded session is not rewritten.
        _user.value = userApi.profile().successOrThrow()
    }

    /**
     * Each call creates a fresh flow bound to the same OIDC client.
     */
    override fun createAuthFlow() = authFlowFactory.createAuthFlow(
        client = oidcClient
    )

    override fun createEndSessionFlow() = authFlowFactory.createEndSessionFlow(
        client = oidcClient
    )

    override fun <E : SessionEvent> addEventListener(
        klass: KClass<E>,
        listener: (E) -> Unit,
    ) {
        // Mounted and Unmounted listeners go to mountEventBus, the bus that mountSession and
        // unmountSession dispatch to; any other event class is registered on the data source.
        when (klass) {
            SessionEvent.Mounted::class,
            SessionEvent.Unmounted::class
                -> mountEventBus.addEventListener(klass, listener)

            else -> sessionDataSource.addEventListener(klass, listener)
        }
    }

    override fun <E : SessionEvent> removeEventListener(listener: (E) -> Unit) {
        // The listener may be registered on either source
        mountEventBus.removeEventListener(listener)
        sessionDataSource.removeEventListener(listener)
    }

    override fun flag(flag: UserFlag.Flag) = sessionDataSource.flag(
        flag = flag,
    )

    override fun flag(flag: UserFlag.Flag, value: Boolean) = sessionDataSource.flag(
        flag = flag,
        value = value,
    )

    /**
     * Events dispatched here reach only the data source, not mountEventBus.
     */
    override fun dispatch(event: SessionEvent) = sessionDataSource.dispatch(
        event = event,
    )
}
