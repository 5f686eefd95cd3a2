/*
 * Registers Koin definitions that join one shared Ktor client to Ktorfit builders. The singleton
 * client starts from createBaseHttpClient and adds JSON content negotiation, bearer auth backed by
 * the TokenManager from the same scope, and a JSON content type on each request. A factory builds
 * a Ktorfit instance for whatever base URL is passed as a parameter. The qualified singleton fixes
 * one instance to Constant.apiEndpoint, and the scope extensions at the end look instances up by
 * qualifier.
 */
package com.cyderia.app.client.module

import com.cyderia.app.client.Constant
import com.cyderia.app.client.datasource.TokenManager
import com.cyderia.app.shared.util.ResponseConverterFactory
import de.jensklingenberg.ktorfit.Ktorfit
import de.jensklingenberg.ktorfit.converter.FlowConverterFactory
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.AuthConfig
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

val ApiClient = named("api")

fun Module.definitionOfHttpClient() {
    single<HttpClient> {
        createBaseHttpClient()
            .config {
                install(ContentNegotiation) { json() }
                jwtAuth(this@single, this) {}
                defaultRequest {
                    contentType(ContentType.Application.Json)
                }
            }
    }
    // The base URL is passed as a definition parameter
    factory {
        // Each resolution creates a new Ktorfit around the one singleton client, and the URL must
        // be supplied as the first parameter, or it.get fails.
        Ktorfit.Builder().baseUrl(it.get<String>(), true)
            .httpClient(get<HttpClient>())
            .converterFactories(FlowConverterFactory())
            .converterFactories(ResponseConverterFactory())
            .build()
    }
    // Resolves the unqualified factory once with the API endpoint, so every apiClient() call
    // shares this instance.
    single<Ktorfit>(ApiClient) { get<Ktorfit> { parametersOf(Constant.apiEndpoint) } }
}

fun jwtAuth(
    scope: Scope,
    config: HttpClientConfig<*>,
    authConfig: AuthConfig.() -> Unit = {},
) = config.jwtAuth(scope.get<TokenManager>(), authConfig)

fun HttpClientConfig<*>.jwtAuth(
    tokenManager: TokenManager,
    authConfig: AuthConfig.() -> Unit = {},
) = install(Auth) {
    bearer {
        loadTokens {
            // The pair's first value becomes the access token and its second the refresh token; a
            // null pair sends no credentials.
            tokenManager.getToken()?.let { BearerTokens(it.first, it.second) }
        }
        refreshTokens {
            // Forces a renewal before rereading, so the retried request gets the new token, not
            // the cached one.
            tokenManager.forceRefresh()
            tokenManager.getToken()?.let { BearerTokens(it.first, it.second) }
        }
    }
    // Runs after the bearer setup, so callers can add to or override the Auth config.
    authConfig()
}

fun Scope.ktorfit(named: Qualifier): Ktorfit = get(named)
fun Scope.apiClient(): Ktorfit = get(ApiClient)
