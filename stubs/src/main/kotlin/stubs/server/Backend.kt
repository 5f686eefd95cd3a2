// Stand-in for the backend: the REST API (profile, referral, credit packages, invoices) and the transcription
// websocket, checking the sign-in stand-in's access tokens; accounts, credit and invoices live in memory.
// Billing is a stand-in too: an invoice stays unpaid unless a test calls markPaid.
package stubs.server

import com.cyderia.app.shared.model.CancelPayment
import com.cyderia.app.shared.model.CreditPackages
import com.cyderia.app.shared.model.Failure
import com.cyderia.app.shared.model.PaymentRequest
import com.cyderia.app.shared.model.PendingPayment
import com.cyderia.app.shared.model.ReferralInput
import com.cyderia.app.shared.model.TranscriptionProgress
import com.cyderia.app.shared.model.User
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.createRouteScopedPlugin
import io.ktor.server.application.install
import io.ktor.server.request.receiveText
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.util.AttributeKey
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readBytes
import io.ktor.websocket.readText
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.ByteArrayOutputStream
import java.text.NumberFormat
import java.util.Locale

class Backend(port: Int, private val signIn: SignInService) {
    val baseUrl = "http://localhost:$port"

    class CreditPackage(val id: Int, val name: String, val credit: Int, val price: Double, val discountPercent: Double) {
        val finalPrice get() = price * (100 - discountPercent) / 100
    }

    private class Account(val sub: String, var name: String, var email: String, val referralCode: String) {
        var credit = 0.0
        var doneReferral = false
        fun toUser() = User(name, email, credit, referralCode, doneReferral)
    }

    private enum class InvoiceStatus(val label: String) { UNPAID("Belum dibayar"), PAID("Lunas"), CANCELLED("Dibatalkan") }

    private class Invoice(val id: Int, val sub: String, val pack: CreditPackage, var status: InvoiceStatus = InvoiceStatus.UNPAID) {
        val number get() = "INV-%06d".format(id)
    }

    private val json = Json { encodeDefaults = true }
    private val lock = Any()
    private val accounts = HashMap<String, Account>()
    private val invoices = LinkedHashMap<Int, Invoice>()
    private var lastInvoiceId = 0
    private val packages = listOf(
        CreditPackage(1, "Paket 10 Kredit", 10, 50_000.0, 0.0),
        CreditPackage(2, "Paket 25 Kredit", 25, 125_000.0, 10.0),
        CreditPackage(3, "Paket 60 Kredit", 60, 300_000.0, 20.0),
    )

    /** Adds the invoice's credit to its owner, as a payment would; only for tests, there is no route for it. */
    fun markPaid(invoiceId: Int): Unit = synchronized(lock) {
        val invoice = requireNotNull(invoices[invoiceId]) { "No invoice $invoiceId" }
        require(invoice.status == InvoiceStatus.UNPAID) { "Invoice $invoiceId is ${invoice.status}" }
        invoice.status = InvoiceStatus.PAID
        accounts.getValue(invoice.sub).credit += invoice.pack.credit
    }

    /** Sets the credit of the user signing in with [email] (creating the account if it was not seen yet). */
    fun setCredit(email: String, credit: Double): Unit = synchronized(lock) {
        account(signIn.subjectOf(email), "", email).credit = credit
    }

    private fun account(sub: String, name: String, email: String): Account =
        accounts.getOrPut(sub) {
            val alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
            val taken = accounts.values.map { it.referralCode }.toSet()
            // Seven characters, as the app's referral field asks for
            val code = generateSequence { (1..7).map { alphabet.random() }.joinToString("") }.first { it !in taken }
            Account(sub, name, email, code)
        }.also { if (name.isNotEmpty()) it.name = name; it.email = email }

    private fun accountOf(authorization: String?): Account? {
        val token = authorization?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim() ?: return null
        val claims = Tokens.verify(token, "Bearer") ?: return null
        val text = { key: String -> claims[key]?.jsonPrimitive?.content }
        if (text("iss") != signIn.issuer) return null
        val sub = text("sub") ?: return null
        return synchronized(lock) { account(sub, text("name").orEmpty(), text("email").orEmpty()) }
    }

    private val accountKey = AttributeKey<Account>("stub-account")
    private val ApplicationCall.account get() = attributes[accountKey]

    /** Lets a call through only with a valid access token of the sign-in stand-in; else 401 with a Failure. */
    private val bearerCheck = createRouteScopedPlugin("StubBearerCheck") {
        onCall { call ->
            val account = accountOf(call.request.headers[HttpHeaders.Authorization])
            if (account == null) {
                call.response.header(HttpHeaders.WWWAuthenticate, "Bearer")
                call.fail(HttpStatusCode.Unauthorized, "Sesi Anda tidak sah atau sudah berakhir. Silakan masuk lagi.", "Unauthorized")
            } else {
                call.attributes.put(accountKey, account)
            }
        }
    }

    private suspend fun ApplicationCall.fail(status: HttpStatusCode, message: String, type: String = "Message", data: JsonElement = JsonNull) =
        respondText(json.encodeToString(Failure.serializer(JsonElement.serializer()), Failure(message, data, type)), ContentType.Application.Json, status)

    private suspend fun <T> ApplicationCall.ok(serializer: KSerializer<T>, body: T) =
        respondText(json.encodeToString(serializer, body), ContentType.Application.Json)

    /** The request body as [serializer]'s type, or null after answering 400. */
    private suspend fun <T> ApplicationCall.body(serializer: KSerializer<T>): T? = try {
        json.decodeFromString(serializer, receiveText())
    } catch (e: SerializationException) {
        fail(HttpStatusCode.BadRequest, "Permintaan tidak sah: ${e.message}", e::class.qualifiedName!!)
        null
    }

    private fun pending(invoice: Invoice) = PendingPayment(
        invoice.id, invoice.number, invoice.pack.name, invoice.pack.credit, invoice.pack.price,
        invoice.pack.discountPercent, invoice.pack.finalPrice, "Pembelian ${invoice.pack.credit} kredit", "$baseUrl/invoice/${invoice.id}",
    )

    fun Application.module() {
        install(WebSockets)
        routing {
            // Stand-in for the analytics service: events are accepted and dropped.
            post("/mixpanel/{endpoint}") { call.respondText("1") }
            route("me") {
                install(bearerCheck)
                get { call.ok(User.serializer(), synchronized(lock) { call.account.toUser() }) }
                post("referral") {
                    val code = (call.body(ReferralInput.Request.serializer()) ?: return@post).code.trim().uppercase()
                    val account = call.account
                    val problem = synchronized(lock) {
                        val referrer = accounts.values.firstOrNull { it.referralCode == code }
                        when {
                            account.doneReferral -> "Anda sudah pernah memakai kode referral."
                            referrer == null -> "Kode referral tidak ditemukan. Periksa kembali kode Anda."
                            referrer === account -> "Kode referral milik Anda sendiri tidak dapat dipakai."
                            else -> {
                                account.doneReferral = true
                                account.credit += REFERRAL_AWARD
                                referrer.credit += REFERRAL_AWARD
                                null
                            }
                        }
                    }
                    if (problem != null) call.fail(HttpStatusCode.BadRequest, problem)
                    else call.ok(ReferralInput.Response.serializer(), ReferralInput.Response(REFERRAL_AWARD.toFloat()))
                }
            }
            route("buy") {
                install(bearerCheck)
                get {
                    call.ok(CreditPackages.serializer(), CreditPackages(packages.map { CreditPackages.Item(it.id, it.credit, it.finalPrice) }))
                }
            }
            route("payment") {
                install(bearerCheck)
                post("create") {
                    val request = call.body(PaymentRequest.Request.serializer()) ?: return@post
                    val pack = packages.firstOrNull { it.id == request.creditPackageId }
                        ?: return@post call.fail(HttpStatusCode.NotFound, "Paket kredit tidak ditemukan.")
                    val invoice = synchronized(lock) { Invoice(++lastInvoiceId, call.account.sub, pack).also { invoices[it.id] = it } }
                    call.ok(PaymentRequest.Response.serializer(), PaymentRequest.Response("$baseUrl/invoice/${invoice.id}"))
                }
                get("pending") {
                    val list = synchronized(lock) {
                        invoices.values.filter { it.sub == call.account.sub && it.status == InvoiceStatus.UNPAID }.map(::pending)
                    }
                    call.ok(ListSerializer(PendingPayment.serializer()), list)
                }
                put("cancel") {
                    val request = call.body(CancelPayment.Request.serializer()) ?: return@put
                    val problem = synchronized(lock) {
                        val invoice = invoices[request.invoiceId]?.takeIf { it.sub == call.account.sub }
                        when (invoice?.status) {
                            null -> "Tagihan tidak ditemukan."
                            InvoiceStatus.PAID -> "Tagihan sudah dibayar dan tidak dapat dibatalkan."
                            else -> { invoice.status = InvoiceStatus.CANCELLED; null }
                        }
                    }
                    // PaymentApi.cancelPayment expects Response<Unit>: an empty 2xx answer
                    if (problem == null) call.respond(HttpStatusCode.NoContent)
                    else call.fail(if (problem.startsWith("Tagihan tidak")) HttpStatusCode.NotFound else HttpStatusCode.BadRequest, problem)
                }
            }
            get("invoice/{id}") {
                val invoice = synchronized(lock) { call.parameters["id"]?.toIntOrNull()?.let { invoices[it] } }
                    ?: return@get call.respondText(page("Tagihan tidak ditemukan", "<p>Tagihan ini tidak ada.</p>"), ContentType.Text.Html, HttpStatusCode.NotFound)
                val rupiah = { value: Double -> NumberFormat.getCurrencyInstance(Locale.forLanguageTag("id-ID")).format(value) }
                val rows = listOf(
                    "Nomor" to invoice.number, "Paket" to invoice.pack.name, "Kredit" to "${invoice.pack.credit}",
                    "Harga" to rupiah(invoice.pack.price), "Diskon" to "${invoice.pack.discountPercent}%",
                    "Total" to rupiah(invoice.pack.finalPrice), "Status" to invoice.status.label,
                ).joinToString("") { (key, value) -> "<tr><th align=\"left\">${escape(key)}</th><td>${escape(value)}</td></tr>" }
                call.respondText(page("Tagihan ${invoice.number}", "<table>$rows</table>"), ContentType.Text.Html)
            }
            route("transcribe") {
                install(bearerCheck)
                webSocket { transcribe(call.account) }
            }
        }
    }

    /** Note uuid (text), Ready, WAV audio (binary frames) until a text frame, then the progress up to Analyzed or Error. */
    private suspend fun DefaultWebSocketServerSession.transcribe(account: Account) {
        suspend fun progress(progress: TranscriptionProgress) =
            send(Frame.Text(json.encodeToString(TranscriptionProgress.serializer(), progress)))

        suspend fun error(message: String, type: String, data: JsonElement = JsonNull) {
            progress(TranscriptionProgress.Error(Failure(message, data, type)))
            close(CloseReason(CloseReason.Codes.NORMAL, type.substringAfterLast('.')))
        }

        suspend fun outOfCredit() = error(
            "Kredit Anda tidak cukup untuk transkripsi.", "$EXCEPTION_PREFIX.InsufficientCredit",
            buildJsonObject { put("credit", synchronized(lock) { account.credit }); put("required", TRANSCRIPTION_COST) },
        )

        val uuid = (incoming.receive() as? Frame.Text)?.readText()?.trim()
        if (uuid.isNullOrEmpty()) return error("Pesan pertama harus uuid catatan.", "$EXCEPTION_PREFIX.InvalidRequest")
        if (synchronized(lock) { account.credit } < TRANSCRIPTION_COST) return outOfCredit()
        progress(TranscriptionProgress.Ready)

        val audio = ByteArrayOutputStream()
        var uploaded = false
        for (frame in incoming) {
            if (frame is Frame.Binary) audio.write(frame.readBytes())
            if (frame is Frame.Text) { uploaded = true; break }
        }
        if (!uploaded) return

        val report = try {
            AudioReport.of(audio.toByteArray())
        } catch (e: IllegalArgumentException) {
            return error(e.message!!, "$EXCEPTION_PREFIX.InvalidAudio")
        }
        progress(TranscriptionProgress.Processed)
        report.segments.indices.forEach { progress(TranscriptionProgress.Transcribing(it, report.segments.size)) }
        val transcription = report.transcription()
        val soap = report.soap(uuid)

        val charged = synchronized(lock) { (account.credit >= TRANSCRIPTION_COST).also { if (it) account.credit -= TRANSCRIPTION_COST } }
        if (!charged) return outOfCredit()
        progress(TranscriptionProgress.Transcribed(transcription))
        progress(TranscriptionProgress.Analyzed(soap))
        close(CloseReason(CloseReason.Codes.NORMAL, "Analyzed"))
    }

    companion object {
        const val REFERRAL_AWARD = 10.0
        const val TRANSCRIPTION_COST = 1.0
        private const val EXCEPTION_PREFIX = "com.cyderia.app.server.exception.TranscriptionException"
    }
}
