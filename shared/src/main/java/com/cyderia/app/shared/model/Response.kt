package com.cyderia.app.shared.model

import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

/**
 * Result of an API request: either a [Success] carrying the decoded body,
 * or a [Maybe] carrying the failure the server answered with.
 */
sealed class Response<out T>(private val rawResponse: HttpResponse) {

    /**
     * For successful results.
     */
    class Success<T>(
        val body: T,
        rawResponse: HttpResponse
    ) : Response<T>(rawResponse)

    /**
     * For failures; [error] holds the failure returned by the server.
     */
    class Maybe(val error: Failure<JsonElement>, rawResponse: HttpResponse) : Response<Nothing>(rawResponse)

    /**
     * The underlying HTTP response.
     *
     * This does not only include the body, but also headers etc
     */
    fun raw() = rawResponse

    /**
     * The status code of the response
     */
    val status get() = rawResponse.status

    /**
     * Shorthand for [status].[value]
     */
    val code get() = status.value

    /**
     * Shorthand for [status].toString()
     */
    val message get() = status.toString()

    /**
     * Various Headers
     */
    val headers get() = rawResponse.headers

    /**
     * Reads only the HTTP status, so it can disagree with whether this is a [Success] or a
     * [Maybe].
     */
    val isSuccessful: Boolean get() = status.isSuccess()

    /**
     * Returns this same instance so calls can be chained, and the block runs only for a [Success].
     */
    inline fun onSuccess(block: (Success<out T>) -> Unit): Response<T> {
        if (this is Success) block(this)
        return this
    }

    /**
     * Returns this same instance so calls can be chained, and the block runs only for a [Maybe].
     */
    inline fun onMaybe(block: (Maybe) -> Unit): Response<T> {
        if (this is Maybe) block(this)
        return this
    }

    /**
     * The thrown [ResponseException] keeps the raw response, so callers can still read the status
     * and headers.
     */
    fun successOrThrow(): T {
        return when (this) {
            is Success -> body
            is Maybe -> throw ResponseException(rawResponse, error)
        }
    }

    fun successOrNull(): T? {
        return when (this) {
            is Success -> body
            is Maybe -> null
        }
    }

    fun failureOrNull(): Failure<JsonElement>? {
        return when (this) {
            is Success -> null
            is Maybe -> error
        }
    }

    /**
     * Creates a new exception on every call without throwing it. [Success] yields null.
     */
    fun exceptionOrNull(): Throwable? {
        return when (this) {
            is Success -> null
            is Maybe -> ResponseException(rawResponse, error)
        }
    }

    inline fun <R> fold(
        onSuccess: (T) -> R,
        onMaybe: (Failure<JsonElement>) -> R
    ): R {
        return when (this) {
            is Success -> onSuccess(body)
            is Maybe -> onMaybe(error)
        }
    }

    /**
     * The failure side wraps the same [ResponseException] that [successOrThrow] would throw.
     */
    fun asResult(): Result<T> {
        return when (this) {
            is Success -> Result.success(body)
            is Maybe -> Result.failure(ResponseException(rawResponse, error))
        }
    }

    companion object {

        /**
         * Builds a [Success] for the given body and response.
         */
        fun <T> success(
            body: T,
            rawResponse: HttpResponse
        ) = Success(body, rawResponse)

        /**
         * Builds a [Maybe] for the given failure and response.
         */
        fun maybe(
            error: Failure<JsonElement>,
            rawResponse: HttpResponse
        ) = Maybe(error, rawResponse)

        /**
         * Builds a [Success] for the given body, without a real HTTP response.
         */
        fun <T> success(body: T) = Success(body, EmptyHttpResponse())

        /**
         * Builds a [Maybe] for the given failure, without a real HTTP response.
         */
        fun maybe(error: Failure<JsonElement>) = Maybe(error, EmptyHttpResponse())
    }
}
