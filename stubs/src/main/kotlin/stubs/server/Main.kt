// Starts the stand-ins for the sign-in service and the backend in one process (they share the token secret):
// `mvn -B -q -pl stubs exec:java` from the repository root; tests use startStubServers() in-process instead.
package stubs.server

import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer

/** Both stand-ins, running; close() stops them. */
class StubServers internal constructor(
    val signIn: SignInService,
    val backend: Backend,
    private val engines: List<EmbeddedServer<*, *>>,
) : AutoCloseable {
    /** Marks an unpaid invoice paid and credits its owner (there is no way to pay through the app). */
    fun markPaid(invoiceId: Int) = backend.markPaid(invoiceId)

    /** Sets the credit of the user who signs in with [email]. */
    fun setCredit(email: String, credit: Double) = backend.setCredit(email, credit)

    override fun close() = engines.forEach { it.stop(100, 2_000) }
}

/** Starts the backend (REST and /transcribe websocket) and the sign-in service; the ports default to the app's settings. */
fun startStubServers(
    backendPort: Int = setting("CYDERIA_STUB_API_PORT", "8480").toInt(),
    signInPort: Int = setting("CYDERIA_STUB_OIDC_PORT", "8481").toInt(),
    host: String = setting("CYDERIA_STUB_HOST", "127.0.0.1"),
): StubServers {
    val signIn = SignInService(signInPort)
    val backend = Backend(backendPort, signIn)
    val engines = listOf(
        embeddedServer(CIO, port = signInPort, host = host) { with(signIn) { module() } },
        embeddedServer(CIO, port = backendPort, host = host) { with(backend) { module() } },
    )
    val servers = StubServers(signIn, backend, engines)
    try {
        engines.forEach { it.start(wait = false) }
    } catch (e: Exception) {
        servers.close()
        throw e
    }
    return servers
}

fun main() {
    val servers = startStubServers()
    Runtime.getRuntime().addShutdownHook(Thread { servers.close() })
    println("Sign-in stand-in on ${servers.signIn.issuer} (/auth, /token, /logout); backend stand-in on ${servers.backend.baseUrl} (REST, websocket /transcribe)")
    Thread.currentThread().join()
}
