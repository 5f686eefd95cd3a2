/*
 * Builds a ktor HttpResponse with no request behind it, for code that needs a response value
 * carrying only a status (OK unless one is given).
 */
package com.cyderia.app.shared.model

import io.ktor.client.call.HttpClientCall
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.util.date.GMTDate
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.InternalAPI
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A response that never went over the wire: it has a status and no headers, body or call.
 */
class EmptyHttpResponse(override val status: HttpStatusCode = HttpStatusCode.OK) : HttpResponse() {
    /**
     * Any read of call throws IllegalStateException, so this response must not reach code that
     * goes through its call, for example to read a body.
     */
    override val call: HttpClientCall get() = throw IllegalStateException("No call behind an empty response")
    override val version: HttpProtocolVersion = HttpProtocolVersion.HTTP_1_1
    override val requestTime: GMTDate = GMTDate()
    /**
     * Request and response time are the same instant, taken when the object is built.
     */
    override val responseTime: GMTDate = requestTime
    override val headers: Headers = Headers.Empty
    override val coroutineContext: CoroutineContext = EmptyCoroutineContext

    @InternalAPI
    override val rawContent: ByteReadChannel = ByteReadChannel.Empty
}
