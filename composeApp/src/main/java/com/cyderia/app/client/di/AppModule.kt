/*
 * Assembles the shared Koin module from environment, database, encryption and core definitions.
 */
package com.cyderia.app.client.di

import org.koin.dsl.module

val defaultModule = module {
    environment()
    database()
    encryption()
    core()
}
