/*
 * Turns each Ktorfit call result into a Response wrapper. A 2xx status yields Response.Success,
 * with the body resolved by the declared type argument. Void and Unit short-circuit without
 * reading the body. Other types go first to another registered suspend converter and then to
 * Ktor's own body decoding. Any other status yields Response.Maybe carrying a Failure parsed from
 * the body, and a thrown transport error becomes Response.maybe with a zero-status empty response.
 */
package com.cyderia.app.shared.util

import com.cyderia.app.shared.model.EmptyHttpResponse
import com.cyderia.app.shared.model.Failure
import com.cyderia.app.shared.model.Response

import de.jensklingenberg.ktorfit.Ktorfit
import de.jensklingenberg.ktorfit.converter.Converter
import de.jensklingenberg.ktorfit.converter.KtorfitResult
import de.jensklingenberg.ktorfit.converter.TypeData

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.util.reflect.typeInfo

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

internal class ResponseClassSuspendConverter(
    private val typeData: TypeData,
    private val ktorfit: Ktorfit,
) : Converter.SuspendResponseConverter<HttpResponse, Response<*>> {

    override suspend fun convert(result: KtorfitResult): Response<*> = when (result) {
        is KtorfitResult.Success -> {
            // Reads the first type argument, so a declared Response<User> gives User's type info;
            // first() throws if the declared Response carries no type argument.
            val typeInfo = typeData.typeArgs.first().typeInfo
            val rawResponse = result.response

            when (rawResponse.status.value) {
                // Success
                in 200..299 -> {
                    when (rawResponse.status.value) {
                        // Statuses 204 and 205 carry no body, so only a Void or Unit target can
                        // succeed here; any other expected type is reported as a NoContent Failure
                        // instead of being decoded.
                        HttpStatusCode.NoContent.value, HttpStatusCode.ResetContent.value -> {
                            typeInfo.type.run {
                                when (this) {
                                    Void::class -> Response.Success(null, rawResponse)
                                    Unit::class -> Response.Success(Unit, rawResponse)
                                    else -> Response.Maybe(Failure("No content", JsonNull, "NoContent"), rawResponse)
                                }
                            }
                        }
                        else -> {
                            val returnType = typeInfo.type.run {
                                when (this) {
                                    Void::class -> Response.Success(null, rawResponse)
                                    Unit::class -> Response.Success(Unit, rawResponse)
                                    else -> null
                                }
                            }
                            returnType ?: run {
                                // Looks up another registered suspend converter for the inner
                                // type; when none is found or it returns null, the code falls
                                // through to plain Ktor body decoding with the same type info.
                                val converter = ktorfit.nextSuspendResponseConverter(null, typeData.typeArgs.first())
                                val convertedBody = converter?.convert(result)

                                if (convertedBody != null) {
                                    Response.Success(convertedBody, rawResponse)
                                } else {
                                    val responseBody = rawResponse.body<Any?>(typeInfo)
                                    Response.Success(responseBody, rawResponse)
                                }
                            }
                        }
                    }
                }

                // Failure
                else -> {
                    val call = rawResponse.call

                    // The error body is tried three ways in order: as a structured Failure, then
                    // as arbitrary JSON wrapped in an UnknownJson Failure, then as raw text in a
                    // JsonPrimitive. runCatching turns each parse error into null so the next
                    // attempt runs.
                    val errorBody = kotlin.runCatching {
                        call.bodyNullable(
                            info = typeInfo<Failure<JsonElement>>(),
                        ) as Failure<JsonElement>
                    }.getOrNull()
                        ?: kotlin.runCatching {
                            call.bodyNullable(
                                info = typeInfo<JsonElement>(),
                            ).let {
                                Failure("Unknown exception", it as JsonElement, "UnknownJson")
                            }
                        }.getOrNull()
                        ?: run{
                            val fallbackJson = JsonPrimitive(rawResponse.bodyAsText())
                            Failure<JsonElement>("Unknown non-JSON exception", fallbackJson, "Unknown")
                        }

                    Response.Maybe(errorBody, rawResponse)
                }
            }
        }

        is KtorfitResult.Failure -> {
            val failure = Failure.from(result.throwable).jsonFit()
            // No HTTP response exists for a thrown error, so an EmptyHttpResponse with status code
            // 0 is attached, a value outside every real HTTP status range.
            Response.maybe(failure, EmptyHttpResponse(HttpStatusCode.fromValue(0)))
        }
    }
}
