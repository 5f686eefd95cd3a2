// Stand-in for the OpenID Connect sign-in service: authorization code flow with PKCE (S256) behind a plain
// sign-in form (name and email, no password), the token endpoint (code and refresh grants) and logout.
package stubs.server

import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.http.URLBuilder
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.httpMethod
import io.ktor.server.request.receiveParameters
import io.ktor.server.response.header
import io.ktor.server.response.respondRedirect
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class SignInService(port: Int) {
    val issuer = "http://localhost:$port"
    private val accessTokenSeconds = setting("CYDERIA_STUB_ACCESS_TOKEN_SECONDS", "300").toLong()
    private val refreshTokenSeconds = setting("CYDERIA_STUB_REFRESH_TOKEN_SECONDS", "2592000").toLong()

    private class AuthRequest(
        val clientId: String, val redirectUri: String, val state: String?, val nonce: String?,
        val codeChallenge: String, val scope: String,
    )

    /** Who signed in, in which session, for which client: what every token of that session is made from. */
    private class SignedIn(
        val name: String, val email: String, val sid: String, val clientId: String, val scope: String, val nonce: String?,
    )

    private class Grant(val request: AuthRequest, val signedIn: SignedIn, val expiresAt: Long)

    private val requests = ConcurrentHashMap<String, AuthRequest>()
    private val codes = ConcurrentHashMap<String, Grant>()
    private val endedSessions = ConcurrentHashMap.newKeySet<String>()

    /** A stable subject per email address. */
    fun subjectOf(email: String): String = UUID.nameUUIDFromBytes(email.trim().lowercase().toByteArray()).toString()

    private fun tokens(user: SignedIn): JsonObject {
        val sub = subjectOf(user.email)
        val access = Tokens.claims(issuer, "Bearer", accessTokenSeconds) {
            put("sub", sub); put("aud", "account"); put("azp", user.clientId); put("sid", user.sid)
            put("scope", user.scope); put("name", user.name); put("email", user.email); put("preferred_username", user.email)
        }
        val id = Tokens.claims(issuer, "ID", accessTokenSeconds) {
            put("sub", sub); put("aud", user.clientId); put("azp", user.clientId); put("sid", user.sid)
            put("name", user.name); put("email", user.email); user.nonce?.let { put("nonce", it) }
        }
        val refresh = Tokens.claims(issuer, "Refresh", refreshTokenSeconds) {
            put("sub", sub); put("aud", issuer); put("azp", user.clientId); put("sid", user.sid)
            put("scope", user.scope); put("name", user.name); put("email", user.email); user.nonce?.let { put("nonce", it) }
        }
        return buildJsonObject {
            put("access_token", Tokens.sign(access))
            put("token_type", "Bearer")
            put("expires_in", accessTokenSeconds)
            put("refresh_token", Tokens.sign(refresh))
            put("refresh_token_expires_in", refreshTokenSeconds)
            put("id_token", Tokens.sign(id))
            put("scope", user.scope)
        }
    }

    private suspend fun ApplicationCall.tokenAnswer(user: SignedIn?, problem: String) {
        response.header("Cache-Control", "no-store")
        if (user == null) {
            val error = buildJsonObject { put("error", "invalid_grant"); put("error_description", problem) }
            respondText(error.toString(), ContentType.Application.Json, HttpStatusCode.BadRequest)
        } else {
            respondText(Json.encodeToString(JsonObject.serializer(), tokens(user)), ContentType.Application.Json)
        }
    }

    private fun exchangeCode(form: Parameters): Pair<SignedIn?, String> {
        val grant = form["code"]?.let { codes.remove(it) }
        val verifier = form["code_verifier"]
        return when {
            grant == null || grant.expiresAt < System.currentTimeMillis() -> null to "Unknown, used or expired code"
            // client_id and redirect_uri are compared only when the form sends them, so a token
            // request without redirect_uri is accepted; OAuth 2.0 requires a server to reject such
            // a request when the authorization request carried one, as it always does here.
            form["client_id"] != null && form["client_id"] != grant.request.clientId -> null to "client_id does not match"
            form["redirect_uri"] != null && form["redirect_uri"] != grant.request.redirectUri -> null to "redirect_uri does not match"
            verifier == null || base64Url(sha256(verifier)) != grant.request.codeChallenge -> null to "PKCE code_verifier does not match the code_challenge"
            else -> grant.signedIn to ""
        }
    }

    private fun refresh(form: Parameters): Pair<SignedIn?, String> {
        val claims = form["refresh_token"]?.let { Tokens.verify(it, "Refresh") }
            ?: return null to "Invalid or expired refresh token"
        val text = { key: String -> claims[key]?.jsonPrimitive?.content }
        val sid = text("sid")!!
        if (sid in endedSessions) return null to "Session ended"
        if (form["client_id"] != null && form["client_id"] != text("azp")) return null to "client_id does not match"
        return SignedIn(text("name")!!, text("email")!!, sid, text("azp")!!, text("scope")!!, text("nonce")) to ""
    }

    fun Application.module() {
        routing {
            get("/auth") {
                val query = call.request.queryParameters
                val problem = when {
                    query["response_type"] != "code" -> "response_type harus code."
                    query["client_id"].isNullOrBlank() -> "client_id tidak ada."
                    query["redirect_uri"].isNullOrBlank() -> "redirect_uri tidak ada."
                    query["code_challenge"].isNullOrBlank() || query["code_challenge_method"] != "S256" ->
                        "PKCE wajib: code_challenge dengan code_challenge_method=S256."
                    else -> null
                }
                if (problem != null) {
                    return@get call.respondText(page("Permintaan tidak sah", "<p>${escape(problem)}</p>"), ContentType.Text.Html, HttpStatusCode.BadRequest)
                }
                val id = randomToken()
                // Any client_id and redirect_uri are stored as given, with no registry of clients
                // to check them against, unlike a real OpenID Connect provider, which rejects
                // unknown clients and unregistered redirect URIs.
                requests[id] = AuthRequest(
                    query["client_id"]!!, query["redirect_uri"]!!, query["state"], query["nonce"],
                    query["code_challenge"]!!, query["scope"] ?: "openid",
                )
                call.respondText(signInForm(id, null, "", ""), ContentType.Text.Html)
            }
            post("/auth") {
                val form = call.receiveParameters()
                val id = form["request"].orEmpty()
                val request = requests[id] ?: return@post call.respondText(
                    page("Permintaan tidak dikenal", "<p>Permintaan masuk ini tidak dikenal atau sudah dipakai. Mulai lagi dari aplikasi.</p>"),
                    ContentType.Text.Html, HttpStatusCode.BadRequest,
                )
                val name = form["name"].orEmpty().trim()
                val email = form["email"].orEmpty().trim()
                if (name.isEmpty() || !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) {
                    return@post call.respondText(signInForm(id, "Isi nama dan alamat email yang benar.", name, email), ContentType.Text.Html, HttpStatusCode.BadRequest)
                }
                requests.remove(id)
                val code = randomToken()
                codes[code] = Grant(request, SignedIn(name, email, randomToken(12), request.clientId, request.scope, request.nonce), System.currentTimeMillis() + 300_000)
                val target = URLBuilder(request.redirectUri).apply {
                    parameters.append("code", code)
                    request.state?.let { parameters.append("state", it) }
                }
                call.respondRedirect(target.buildString())
            }
            post("/token") {
                val form = call.receiveParameters()
                val (user, problem) = when (form["grant_type"]) {
                    "authorization_code" -> exchangeCode(form)
                    "refresh_token" -> refresh(form)
                    else -> null to "Unsupported grant_type"
                }
                call.tokenAnswer(user, problem)
            }
            route("/logout") {
                handle {
                    val isPost = call.request.httpMethod == HttpMethod.Post
                    val params = if (isPost) call.receiveParameters() else call.request.queryParameters
                    listOfNotNull(
                        params["id_token_hint"]?.let { Tokens.verify(it, "ID", checkExpiry = false) },
                        params["refresh_token"]?.let { Tokens.verify(it, "Refresh", checkExpiry = false) },
                    ).forEach { claims -> claims["sid"]?.jsonPrimitive?.content?.let(endedSessions::add) }
                    val redirect = params["post_logout_redirect_uri"]
                    // post_logout_redirect_uri is followed for any address, with or without an
                    // id_token_hint, whereas OpenID Connect logout only redirects to URIs
                    // registered for the client.
                    if (!isPost && redirect != null) {
                        call.respondRedirect(URLBuilder(redirect).apply { params["state"]?.let { parameters.append("state", it) } }.buildString())
                    } else {
                        call.respondText(page("Keluar", "<p>Anda telah keluar. Jendela ini boleh ditutup.</p>"), ContentType.Text.Html)
                    }
                }
            }
        }
    }

    private fun signInForm(requestId: String, error: String?, name: String, email: String) = page(
        "Masuk ke Cyderia",
        (error?.let { "<p style=\"color:#b00\">${escape(it)}</p>" } ?: "") + """
        <form method="post" action="/auth">
          <input type="hidden" name="request" value="${escape(requestId)}">
          <p><label>Nama<br><input name="name" value="${escape(name)}" required></label></p>
          <p><label>Email<br><input name="email" type="email" value="${escape(email)}" required></label></p>
          <p><button type="submit">Masuk</button></p>
        </form>
        """.trimIndent(),
    )
}

internal fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

internal fun page(title: String, body: String) =
    "<!DOCTYPE html><html lang=\"id\"><head><meta charset=\"utf-8\"><title>${escape(title)}</title></head>" +
        "<body style=\"font-family:sans-serif;max-width:32em;margin:3em auto\"><h1>${escape(title)}</h1>$body</body></html>"
