/*
 * Wraps a failed response and its failure in an exception whose message joins the failure message,
 * HTTP status and body.
 */
package com.cyderia.app.shared.model

import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

class ResponseException(
    val response: HttpResponse,
    val failure: Failure<JsonElement>
) : Exception(formatException(response, failure))

internal fun formatException(response: HttpResponse, failure: Failure<JsonElement>): String {
    /**
     * String primitives give their unquoted content cut to 500 characters; any other JSON is
     * printed whole via toString.
     */
    val body = if (failure.data is JsonPrimitive && failure.data.isString) {
        failure.data.content.take(500)
    } else {
        failure.data.toString()
    }

    return "${failure.message} with code ${response.status}.\nResponse:\n$body"
}

/**
 * Returns true if the Exception is due to connection issues.
 */
fun ResponseException.isConnectionException(): Boolean = failure.isConnectionException()
