/*
 * Registers the app's client-side dependencies in a Koin module: three API singletons built from
 * apiClient(), a local note data source, and the repositories built on top of them. Koin creates
 * each singleton lazily on its first lookup. Every unqualified get() is resolved by the type of
 * the constructor parameter it fills, so each type asked for must be registered in a loaded module
 * by then.
 */
package com.cyderia.app.client.di

import com.cyderia.app.client.datasource.IntrospectionApi
import com.cyderia.app.client.datasource.LocalNoteDataSource
import com.cyderia.app.client.datasource.NoteDataSource
import com.cyderia.app.client.datasource.PaymentApi
import com.cyderia.app.client.datasource.UserApi
import com.cyderia.app.client.datasource._IntrospectionApiImpl
import com.cyderia.app.client.datasource._PaymentApiImpl
import com.cyderia.app.client.datasource._UserApiImpl
import com.cyderia.app.client.module.apiClient
import com.cyderia.app.client.module.WebsocketClient
import com.cyderia.app.client.repository.AudioRepository
import com.cyderia.app.client.repository.AuthRepository
import com.cyderia.app.client.repository.DefaultAuthRepository
import com.cyderia.app.client.repository.DefaultPaymentRepository
import com.cyderia.app.client.repository.DefaultUserRepository
import com.cyderia.app.client.repository.LocalAudioRepository
import com.cyderia.app.client.repository.LocalNoteRepository
import com.cyderia.app.client.repository.NoteRepository
import com.cyderia.app.client.repository.PaymentRepository
import com.cyderia.app.client.repository.TranscriptionRepository
import com.cyderia.app.client.repository.UserRepository
import com.cyderia.app.client.repository.WebsocketTranscriptionRepository
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind

fun Module.core() {
    // Each API definition makes its own apiClient() call and passes the result to the matching
    // implementation constructor.
    single<UserApi> { apiClient().let(::_UserApiImpl) }
    single<PaymentApi> { apiClient().let(::_PaymentApiImpl) }
    single<IntrospectionApi> { apiClient().let(::_IntrospectionApiImpl) }
    // bind makes lookups of NoteDataSource and of LocalNoteDataSource return this same single
    // instance.
    single { LocalNoteDataSource(get()) } bind NoteDataSource::class

    // The REST client, then the websocket client, whose bearer token sign-out clears as well
    single {
        // Eleven arguments are resolved by their parameter types. Only the last is qualified, so
        // it must stay in the position of the parameter that takes the websocket client.
        DefaultAuthRepository(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(WebsocketClient))
    } bind AuthRepository::class
    // The transcription repository uses the HttpClient registered under the websocket qualifier
    single { WebsocketTranscriptionRepository(get(WebsocketClient), get()) } bind TranscriptionRepository::class
    single { (DefaultUserRepository(get(), get(), get())) } bind UserRepository::class
    // singleOf fills every constructor parameter by type, just as the explicit get() calls above
    // do.
    singleOf(::LocalNoteRepository) bind NoteRepository::class
    single { LocalAudioRepository(get(), get(), get()) } bind AudioRepository::class
    single { DefaultPaymentRepository(get()) } bind PaymentRepository::class
}
