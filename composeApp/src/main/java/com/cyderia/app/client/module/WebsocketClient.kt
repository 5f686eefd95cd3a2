/*
 * Registers in a Koin module one shared Ktor HttpClient on the CIO engine, set up through jwtAuth
 * and with WebSockets that convert frames using kotlinx JSON.
 */
package com.cyderia.app.client.module

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.serialization.kotlinx.KotlinxWebsocketSerializationConverter
import kotlinx.serialization.json.Json
import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * Qualifier under which this client is stored and fetched from Koin.
 */
val WebsocketClient = named("websocket")

fun Module.singleOfWebsocketClient() {
    single(WebsocketClient) {
        HttpClient(CIO) {
            // Hands jwtAuth the Koin definition scope and this client config, with an empty extra
            // block.
            jwtAuth(this@single, this) {}
            install(WebSockets) {
                contentConverter = KotlinxWebsocketSerializationConverter(Json)
            }
        }
    }
}
