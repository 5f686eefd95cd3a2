/*
 * Declares the HTTP endpoints under introspection/ for Ktorfit, which generates the client that
 * sends each GET. Several paths are declared more than once with different return types, so one
 * server response can be decoded as a bare suspend call, as Response<Nothing>, as Response<Unit>,
 * as a typed Response or as a Flow.
 */
package com.cyderia.app.client.datasource

import com.cyderia.app.shared.model.Introspection
import com.cyderia.app.shared.model.Response
import de.jensklingenberg.ktorfit.http.GET
import de.jensklingenberg.ktorfit.http.Query
import kotlinx.coroutines.flow.Flow

interface IntrospectionApi {
    @GET("introspection")
    suspend fun introspection(): Response<Introspection>

    @GET("introspection/response/json")
    suspend fun responseJson(): Response<Introspection.Classic>

    @GET("introspection/response/text")
    suspend fun responseText(): Response<String>

    /**
     * With no return type, the caller gets neither a body nor a Response wrapper back.
     */
    @GET("introspection/response/no-content")
    suspend fun responseNoContent()

    @GET("introspection/response/no-content")
    suspend fun responseNoContentNothing(): Response<Nothing>

    @GET("introspection/response/no-content")
    suspend fun responseNoContentUnit(): Response<Unit>

    @GET("introspection/exception/failure-with-data")
    suspend fun exceptionFailureWithData(): Response<Introspection.Classic>

    @GET("introspection/exception/throw")
    suspend fun exceptionThrow(): Response<Introspection.Classic>

    /**
     * status is sent as a query parameter and defaults to 500 when the caller leaves it out. The
     * SameClass and DifferentClass pair calls the same path but decodes into Introspection.Classic
     * or into Introspection.
     */
    @GET("introspection/exception/json")
    suspend fun exceptionJsonSameClass(
        @Query("status") status: Int = 500
    ): Response<Introspection.Classic>

    @GET("introspection/exception/json")
    suspend fun exceptionJsonDifferentClass(
        @Query("status") status: Int = 500
    ): Response<Introspection>

    @GET("introspection/exception/text")
    suspend fun exceptionText(
        @Query("status") status: Int = 500
    ): Response<Introspection.Classic>

    @GET("introspection/exception/no-content")
    suspend fun exceptionNothing(
        @Query("status") status: Int = 500
    )

    @GET("introspection/exception/no-content")
    suspend fun exceptionNoContentNothing(
        @Query("status") status: Int = 500
    ): Response<Nothing>

    @GET("introspection/exception/no-content")
    suspend fun exceptionNoContentUnit(
        @Query("status") status: Int = 500
    ): Response<Unit>

    /**
     * This call does not suspend and delivers its result as a Flow, which needs a Ktorfit
     * converter that can produce Flow return types.
     */
    @GET("introspection/exception/text")
    fun exceptionTextFlow(
        @Query("status") status: Int = 500
    ): Flow<Introspection.Classic>

    @GET("introspection/exception/json")
    fun exceptionJsonSameClassFlow(
        @Query("status") status: Int = 500
    ): Flow<Introspection.Classic>

    @GET("introspection/exception/json")
    fun exceptionJsonDifferentClassFlow(
        @Query("status") status: Int = 500
    ): Flow<Introspection>

    @GET("introspection/auth/regular")
    suspend fun authRegular(): Response<Introspection.Classic>

    /**
     * The protected and lenient calls both decode Introspection.User, while the regular call
     * decodes Introspection.Classic.
     */
    @GET("introspection/auth/protected")
    suspend fun authProtected(): Response<Introspection.User>

    @GET("introspection/auth/lenient")
    suspend fun authLenient(): Response<Introspection.User>
}
