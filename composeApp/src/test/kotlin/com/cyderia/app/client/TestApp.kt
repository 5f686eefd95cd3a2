/*
 * Boots the app's real Koin modules for tests, pointed by system properties at local servers, and
 * signs in by scripting the browser step of the code flow over plain HTTP. start must come first.
 * It starts the servers once, builds the graph with a preferences node per email and an auth flow
 * whose browser is browse, then signs in. stop signs out, deletes that node and stops Koin. The
 * shared email field is the only state browse reads, and start and signIn set it before each
 * sign-in. record, onMain and waitUntil are helpers the tests share.
 */
package com.cyderia.app.client

import com.cyderia.app.client.di.defaultModule
import com.cyderia.app.client.di.platformModule
import com.cyderia.app.client.di.viewModelModule
import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.module.auth.Webserver
import com.cyderia.app.client.repository.AuthRepository
import com.cyderia.app.client.ui.screen.common.main.NoteViewModel
import com.cyderia.app.client.ui.screen.common.main.RecorderViewModel
import java.net.ConnectException
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.util.prefs.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.publicvalue.multiplatform.oidc.appsupport.JvmCodeAuthFlowFactory
import org.publicvalue.multiplatform.oidc.flows.CodeAuthFlowFactory
import stubs.server.StubServers
import stubs.server.startStubServers

/**
 * The app's own Koin modules against the stand-in servers on test ports, with a fresh home
 * directory and preferences node; a scripted browser fills the sign-in form.
 */
object TestApp {
    private const val API_PORT = 18480
    private const val OIDC_PORT = 18481

    /**
     * The lazy block runs once per JVM, so the temp home and endpoint properties are set before
     * the first Koin graph is built in start, and the servers are started only once.
     */
    val servers: StubServers by lazy {
        // Pointing user.home at a new temp directory gives each JVM run an empty home.
        System.setProperty("user.home", Files.createTempDirectory("cyderia-home").toString())
        System.setProperty("CYDERIA_API_ENDPOINT", "http://localhost:$API_PORT/")
        System.setProperty("CYDERIA_RPC_ENDPOINT", "ws://localhost:$API_PORT/")
        System.setProperty("CYDERIA_OIDC_ENDPOINT", "http://localhost:$OIDC_PORT")
        System.setProperty("CYDERIA_MIXPANEL_ENDPOINT", "http://localhost:$API_PORT/mixpanel/")
        System.setProperty("CYDERIA_REDIRECT_URL", "http://localhost:18482/callback")
        startStubServers(API_PORT, OIDC_PORT, "127.0.0.1")
    }

    // Who the scripted browser signs in as.
    var email = ""
    private val http = HttpClient.newHttpClient()

    /**
     * Fetches the sign-in form at url and copies its hidden request value. It then posts that
     * value with a fixed name and the current email to /auth. Finally it calls the callback URL
     * from the answer's Location header, which completes the app's code flow.
     */
    private fun browse(url: String) {
        val form = http.send(HttpRequest.newBuilder(URI(url)).build(), HttpResponse.BodyHandlers.ofString()).body()
        val request = Regex("name=\"request\" value=\"([^\"]+)\"").find(form)!!.groupValues[1]
        val body = "request=$request&name=Dokter&email=$email"
        val submitted = http.send(
            HttpRequest.newBuilder(URI("http://localhost:$OIDC_PORT/auth"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(),
            HttpResponse.BodyHandlers.discarding(),
        )
        // Java's default HttpClient does not follow redirects, so the redirect target is read from
        // the header and requested separately.
        val redirect = submitted.headers().firstValue("Location").get()
        // The app starts its callback server while the browser opens: ask again until it listens.
        repeat(100) {
            // Retries up to 100 times, 50 ms apart (about 5 s). If the callback server never
            // listens, the loop ends after the last try without having reached it.
            try {
                http.send(HttpRequest.newBuilder(URI(redirect)).build(), HttpResponse.BodyHandlers.discarding())
                return
            } catch (e: ConnectException) {
                Thread.sleep(50)
            }
        }
    }

    /** Starts the app's Koin graph and signs in as [email]. */
    fun start(email: String): Koin {
        // Reading the property forces the lazy server start.
        servers
        // browse reads this field on another thread, so it has to be set before the auth flow
        // opens the browser.
        this.email = email
        val koin = startKoin {
            modules(defaultModule, platformModule, viewModelModule, module {
                // One preferences node per email keeps settings from different tests apart, and
                // stop removes the node again.
                single { Preferences.userRoot().node("cyderia-test-$email") }
                single<CodeAuthFlowFactory> {
                    // The browser opener runs browse on a new thread, so the app can keep starting
                    // its Webserver callback while the form is being filled.
                    JvmCodeAuthFlowFactory({ Webserver() }, { url -> Thread { browse(url.toString()) }.start() })
                }
            })
        }.koin
        // The repository is initialised once per graph, before the first sign-in.
        runBlocking { koin.get<AuthRepository>().init() }
        signIn(koin, email)
        return koin
    }

    /** Signs the running app in as [email] through the scripted browser. */
    fun signIn(koin: Koin, email: String) = runBlocking {
        // Updates the shared field so browse signs in as this email, including when switching
        // users on a graph that is already running.
        this@TestApp.email = email
        val auth = koin.get<AuthRepository>()
        // successOrThrow turns a failed sign-in into an exception that fails the test.
        auth.signIn(auth.createAuthFlow()).successOrThrow()
    }

    /** Records about [seconds] from the stand-in microphone through the recorder and saves it as a note. */
    fun record(
        koin: Koin,
        seconds: Double,
        recorder: RecorderViewModel = koin.get(),
        notes: NoteViewModel = koin.get(),
    ): Pair<Note, Voice> {
        // The recording length comes from wall-clock time: seconds of 2.0 sleeps 2000 ms between
        // start and stop, so the audio length is only roughly that.
        onMain { recorder.openRecordingSession(); recorder.start() }
        Thread.sleep((seconds * 1000).toLong())
        onMain { recorder.stop() }
        // createNote saves the recorder's result under the fixed title and returns the note with
        // its Voice.
        return runBlocking { notes.createNote("Pasien", recorder.audioResult()!!) }
    }

    /**
     * Runs block on Dispatchers.Main and blocks the calling test thread until it finishes.
     */
    fun onMain(block: () -> Unit) = runBlocking(Dispatchers.Main) { block() }

    /**
     * Polls every 50 ms. If the condition is still false once the deadline has passed, check
     * throws IllegalStateException("Timed out"); with the default that is after about 10 s.
     */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            Thread.sleep(50)
        }
    }

    /**
     * The order matters: sign out while the graph still exists, then delete the preferences node
     * obtained from it, then stop Koin so the next start can build a new graph.
     */
    fun stop(koin: Koin) {
        runBlocking { koin.get<AuthRepository>().signOut() }
        koin.get<Preferences>().removeNode()
        stopKoin()
    }
}
