/*
 * Wraps an error as a serializable message, payload and type label, built from a throwable or from
 * plain text; a shared flag decides whether a stack trace string goes along.
 */
package com.cyderia.app.shared.model

import com.cyderia.app.shared.util.meaningfulMessage
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

@Serializable
data class Failure<T>(
    val message: String,
    val data: T,
    val type: String
) {
    // Kept out of the constructor so copy(), equals(), hashCode() and toString() ignore it
    var stackTrace: String? = null
        /**
         * Set only inside this class, by from() and jsonFit().
         */
        private set

    fun jsonFit(): Failure<JsonElement> {
        // Replaces the payload with JsonNull so any Failure fits one JSON type, and carries the
        // trace over.
        return Failure<JsonElement>(message, data = JsonNull, type).also { failure ->
            failure.stackTrace = stackTrace
        }
    }

    companion object {
        /**
         * Read when from() builds a Failure, so changing it affects only later calls.
         */
        var includeStackTrace = false

        fun from(throwable: Throwable) = from(throwable, null)

        fun <T> from(throwable: Throwable, data: T) =
            Failure(
                message = throwable.meaningfulMessage,
                data = data,
                type = (throwable::class.qualifiedName ?: "Throwable")
            ).also { failure ->
                if (includeStackTrace) {
                    failure.stackTrace = throwable.stackTraceToString()
                }
            }

        fun simple(message: String) = Failure(message, null, "Message")
        fun <T> simple(message: String, data: T) = Failure(message, data, "Message")
    }
}
