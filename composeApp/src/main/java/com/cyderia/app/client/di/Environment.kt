/*
 * Fills a Koin module with the client's shared services, mostly singletons created once per
 * container and built through constructor injection, plus helper extensions that add their own
 * definitions.
 */
package com.cyderia.app.client.di

import com.cyderia.app.client.datasource.DefaultSessionDataSource
import com.cyderia.app.client.datasource.SessionDataSource
import com.cyderia.app.client.datasource.SessionEvent
import com.cyderia.app.client.datasource.TokenManager
import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.client.module.audio.singleOfAudioSystem
import com.cyderia.app.client.module.analytic.singleOfMixpanelClient
import com.cyderia.app.client.module.definitionOfHttpClient
import com.cyderia.app.client.module.factoryOfClipboardManager
import com.cyderia.app.client.module.OidcClient
import com.cyderia.app.client.module.singleOfMultiplatformSettings
import com.cyderia.app.client.module.singleOfPurchaseManager
import com.cyderia.app.client.module.singleOfWebsocketClient
import com.cyderia.app.client.module.event.EventBus
import com.cyderia.app.client.module.fs.FileSystemHolder
import com.cyderia.app.client.module.platform.Device
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.binds

fun Module.environment() {
    singleOf(::Device)
    // SupervisorJob keeps one failed child coroutine from cancelling its siblings or the whole
    // shared scope; work runs on the Default dispatcher.
    single<CoroutineScope> { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
    // Factory, not single: each resolution gets a fresh EventBus, so consumers resolving it
    // separately do not share events.
    factory { EventBus<SessionEvent>() }
    singleOf(::ExceptionHandler)
    // One DefaultSessionDataSource instance serves requests for either interface, keeping session
    // and token state together.
    singleOf(::DefaultSessionDataSource) binds arrayOf(SessionDataSource::class, TokenManager::class)
    singleOfPurchaseManager()
    singleOfMultiplatformSettings()
    factoryOfClipboardManager()
    singleOf(::FileSystemHolder)
    singleOfAudioSystem()
    // Registers the existing OidcClient value rather than constructing a new one.
    single {
        OidcClient
    }
    definitionOfHttpClient()
    singleOfMixpanelClient()
    singleOfWebsocketClient()
}
