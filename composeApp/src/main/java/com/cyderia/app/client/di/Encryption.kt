/*
 * Registers one shared EncryptionHolder in Koin and builds new App, User and Audio Encryption
 * objects on each request.
 */
package com.cyderia.app.client.di

import com.cyderia.app.client.module.encryption.Encryption
import com.cyderia.app.client.module.encryption.EncryptionHolder
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf

fun Module.encryption() {
    singleOf(::EncryptionHolder)
    // Koin resolves get() from each constructor's parameter type.
    factory { Encryption.App(get()) }
    factory { Encryption.User(get()) }
    factory { Encryption.Audio(get()) }
}
