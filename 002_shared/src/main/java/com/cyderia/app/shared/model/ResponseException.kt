package com.cyderia.app.shared.model

import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonElement

/**
 * The message is formatted once, at construction, from the failure message, status and body.
 */
class ResponseException(
    val response: HttpResponse,
    val failure: Failure<JsonElement>
) : Exception(formatException(response, failure))
