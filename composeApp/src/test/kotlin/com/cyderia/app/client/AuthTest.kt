/*
 * Drives sign-in, session restore, token refresh, sign-out and referral through a Koin graph
 * started by TestApp. The first test stops Koin and restarts it with the same Preferences to show
 * the session survives. It then forces a refresh and signs out while one listener removes itself.
 * The second test has one user redeem another's referral code, then checks the refusals and the
 * referral flag.
 */
package com.cyderia.app.client

import com.cyderia.app.client.datasource.SessionDataSource
import com.cyderia.app.client.datasource.SessionEvent
import com.cyderia.app.client.datasource.UserFlag
import com.cyderia.app.client.di.defaultModule
import com.cyderia.app.client.di.platformModule
import com.cyderia.app.client.di.viewModelModule
import com.cyderia.app.client.repository.AuthRepository
import com.cyderia.app.client.repository.UserRepository
import com.cyderia.app.client.ui.screen.auth.ReferralUiState
import com.cyderia.app.client.ui.screen.auth.ReferralViewModel
import java.util.prefs.Preferences
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import stubs.server.Backend

class AuthTest {
    @Test
    fun `sign in, restore the session on the next start, refresh it, sign out`() = runBlocking {
        val email = "auth@example.com"
        val first = TestApp.start(email)
        val user = first.get<AuthRepository>().user.value!!
        assertEquals(email, user.email)
        assertTrue(user.referralCode.isNotEmpty())
        // The Preferences object is kept before stopKoin so the second graph can be given the very
        // same instance.
        val preferences = first.get<Preferences>()
        stopKoin()

        // The next start reads the stored session from the same preferences
        val second = startKoin {
            // The extra module supplies the saved Preferences as a single, so the new graph reads
            // the stored session.
            modules(defaultModule, platformModule, viewModelModule, module { single { preferences } })
        }.koin
        val auth = second.get<AuthRepository>()
        // The user is checked only after init returns.
        auth.init()
        assertEquals(email, auth.user.value?.email)

        // An access token the backend refuses is refreshed through the sign-in service and the call goes through
        val sessions = second.get<SessionDataSource>()
        // Only the access token is replaced; the rest of the stored session is kept as it was.
        sessions.set(sessions.get()!!.copy(accessToken = "expired"))
        auth.syncUser()
        // getToken().first is compared as the access token, and it must differ from the forced
        // value after syncUser.
        assertNotEquals("expired", sessions.getToken()!!.first)

        // A listener may remove itself while the sign-out is handed round; the next one still hears it
        val heard = mutableListOf<String>()
        // lateinit lets the lambda refer to itself, so it can pass its own reference to
        // removeEventListener.
        lateinit var once: (SessionEvent.Unmounted) -> Unit
        once = { heard += "once"; auth.removeEventListener(once) }
        auth.addEventListener(SessionEvent.Unmounted::class, once)
        auth.addEventListener(SessionEvent.Unmounted::class) { heard += "next" }
        auth.signOut()
        // The order shows that removing the first listener mid-dispatch does not skip the second.
        assertEquals(listOf("once", "next"), heard)
        assertNull(second.get<SessionDataSource>().get())
        assertNull(auth.user.value)
        // removeNode deletes the stored preferences, so later runs start without this session.
        preferences.removeNode()
        stopKoin()
    }

    @Test
    fun `a referral code credits another user once and is refused with the server's message`() = runBlocking {
        val referrer = TestApp.start("referrer@example.com")
        val code = referrer.get<AuthRepository>().user.value!!.referralCode
        // The referrer's graph is stopped before the second user starts, since Koin's global
        // context can hold one graph at a time.
        TestApp.stop(referrer)

        val koin = TestApp.start("referred@example.com")
        val referral = koin.get<ReferralViewModel>()
        val users = koin.get<UserRepository>()
        // The flag starts unset, so the later true result comes from skipReferral.
        assertFalse(users.flag(UserFlag.Flag.SHOWN_REFERRAL_ONCE))
        referral.submit(code)
        assertTrue(referral.uiState.value is ReferralUiState.Success)
        // After one redemption the credit must equal exactly one REFERRAL_AWARD.
        assertEquals(Backend.REFERRAL_AWARD, koin.get<AuthRepository>().user.value!!.credit)

        referral.submit(code)
        val again = referral.uiState.value
        // The state is included in the failure message to show what came back instead.
        assertTrue(again is ReferralUiState.Error && again.message.isNotBlank(), "$again")

        // Submitting the user's own code must also end in an Error state.
        referral.submit(koin.get<AuthRepository>().user.value!!.referralCode)
        assertTrue(referral.uiState.value is ReferralUiState.Error)

        // Skipping marks the screen as shown for this user
        referral.skipReferral()
        assertTrue(users.flag(UserFlag.Flag.SHOWN_REFERRAL_ONCE))
        TestApp.stop(koin)
    }
}
