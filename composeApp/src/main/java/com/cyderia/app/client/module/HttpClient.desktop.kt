/*
 * Builds the platform's base Ktor client on the OkHttp engine, with no further configuration.
 */
package com.cyderia.app.client.module

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp

internal fun createBaseHttpClient(): HttpClient = HttpClient(OkHttp)
