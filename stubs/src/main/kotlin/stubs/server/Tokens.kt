// Stand-in for the sign-in service's token signing: HS256 JWTs signed with a secret made once per process,
// shared by the sign-in stand-in (which issues them) and the backend stand-in (which checks them).
package stubs.server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** A setting read from a system property, then an environment variable, else the default. */
internal fun setting(name: String, default: String): String =
    System.getProperty(name) ?: System.getenv(name) ?: default

internal fun base64Url(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

internal fun sha256(text: String): ByteArray = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())

internal fun randomToken(bytes: Int = 24): String = base64Url(ByteArray(bytes).also { SecureRandom().nextBytes(it) })

object Tokens {
    private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val header = base64Url("""{"alg":"HS256","typ":"JWT"}""".toByteArray())

    private fun signature(input: String): String =
        base64Url(Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }.doFinal(input.toByteArray()))

    fun sign(claims: JsonObject): String {
        val input = header + "." + base64Url(Json.encodeToString(JsonObject.serializer(), claims).toByteArray())
        return input + "." + signature(input)
    }

    /** The claims of a token signed here whose `typ` claim is [type] and (if [checkExpiry]) whose `exp` has not passed; else null. */
    fun verify(token: String, type: String, checkExpiry: Boolean = true): JsonObject? {
        val parts = token.split('.')
        if (parts.size != 3) return null
        val expected = signature(parts[0] + "." + parts[1])
        if (!MessageDigest.isEqual(expected.toByteArray(), parts[2].toByteArray())) return null
        val claims = runCatching {
            Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(parts[1]))).jsonObject
        }.getOrNull() ?: return null
        val exp = claims["exp"]?.jsonPrimitive?.longOrNull ?: return null
        if (claims["typ"]?.jsonPrimitive?.content != type || (checkExpiry && exp <= System.currentTimeMillis() / 1000)) return null
        return claims
    }

    /** Claims every token carries; [extra] adds the rest. */
    fun claims(issuer: String, type: String, lifetimeSeconds: Long, extra: JsonObjectBuilder.() -> Unit): JsonObject {
        val now = System.currentTimeMillis() / 1000
        return buildJsonObject {
            put("iss", issuer)
            put("typ", type)
            put("iat", now)
            put("exp", now + lifetimeSeconds)
            put("jti", randomToken(12))
            extra()
        }
    }
}
