/*
 * Stores the signed-in session in settings and keeps per-user boolean flags beside it. A session
 * is written as JSON, encrypted with the app key and Base64-encoded under one key, and read back
 * in the reverse order. Each get, set or clear also updates the remembered keycloakId, which
 * prefixes every flag key, so which flags are read depends on the session last loaded or stored.
 * forceRefresh goes through get, the OIDC client, set and then the event bus, in that order.
 */
package com.cyderia.app.client.datasource

import com.cyderia.app.client.model.Session
import com.cyderia.app.client.model.encode
import com.cyderia.app.client.module.encryption.Encryption
import com.cyderia.app.client.module.event.EventBus
import com.cyderia.app.client.module.event.EventDriven
import com.cyderia.app.client.module.format.parse
import com.russhwolf.settings.Settings
import kotlin.io.encoding.Base64
import kotlinx.serialization.json.Json
import org.publicvalue.multiplatform.oidc.OpenIdConnectClient

/**
 * Keeps the session in settings, encrypted with the app key, and refreshes its tokens through the
 * OIDC client.
 */
class DefaultSessionDataSource(
    private val settings: Settings,
    private val oidcClient: OpenIdConnectClient,
    private val encryption: Encryption.App,
    private val eventBus: EventBus<SessionEvent>,
) : SessionDataSource, EventDriven<SessionEvent> by eventBus {

    // Owner of the flags: the user of the session last read or written.
    private var keycloakId: String? = null

    /**
     * Returns null only when nothing is stored. Otherwise it Base64-decodes, decrypts and parses
     * the value, so malformed stored text throws instead of yielding null.
     */
    override suspend fun get(): Session? {
        val stored = settings.getStringOrNull(SESSION_KEY) ?: return null
        val session = Json.decodeFromString<Session>(encryption.decrypt(Base64.decode(stored)).decodeToString())
        keycloakId = session.keycloakId
        return session
    }

    /**
     * A null session is handed to clear, so set(null) removes the stored value and forgets the
     * user.
     */
    override suspend fun set(session: Session?) {
        if (session == null) return clear()
        val encrypted = encryption.encrypt(Json.encodeToString(session).encodeToByteArray())
        settings.putString(SESSION_KEY, Base64.encode(encrypted))
        keycloakId = session.keycloakId
    }

    override fun clear() {
        settings.remove(SESSION_KEY)
        keycloakId = null
    }

    /**
     * Reads and decrypts the whole session on each call. The first value is the access token and
     * the second is the refresh token.
     */
    override suspend fun getToken(): Pair<String, String>? = get()?.let { it.accessToken to it.refreshToken }

    /**
     * The stored user is kept; only the tokens change. A refused refresh dispatches Expired.
     */
    override suspend fun forceRefresh() {
        // With no stored session there is nothing to refresh, so it returns without dispatching
        // any event.
        val session = get() ?: return
        val refreshed = try {
            // parse builds a user with an empty referral code and zero credit, so copy puts back
            // the stored user in its place.
            oidcClient.refreshToken(session.refreshToken).parse().copy(user = session.user)
        } catch (e: Exception) {
            // Listeners learn of the expiry before the exception reaches the caller. The stored
            // session is left as it was.
            dispatch(SessionEvent.Expired)
            throw e
        }
        set(refreshed.encode())
        // Dispatched only after the new tokens are stored, so a listener that calls get sees them.
        dispatch(SessionEvent.Refreshed(refreshed))
    }

    override fun flag(flag: UserFlag.Flag): Boolean = settings.getBoolean(flagKey(flag), false)

    override fun flag(flag: UserFlag.Flag, value: Boolean) = settings.putBoolean(flagKey(flag), value)

    /**
     * Example: with keycloakId "abc", SHOWN_REFERRAL_ONCE is stored under
     * "abc_SHOWN_REFERRAL_ONCE".
     */
    private fun flagKey(flag: UserFlag.Flag) = "${keycloakId}_${flag.name}"

    private companion object {
        const val SESSION_KEY = "session"
    }
}
