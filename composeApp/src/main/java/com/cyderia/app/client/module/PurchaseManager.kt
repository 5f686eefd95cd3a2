/*
 * Registers one PurchaseManager per Koin container, built without constructor arguments and given
 * a decoded session at login.
 */
package com.cyderia.app.client.module

import com.cyderia.app.client.model.DecodedSession
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf

class PurchaseManager {
    fun login(session: DecodedSession) {
    }

    fun init() {
    }
}

fun Module.singleOfPurchaseManager() {
    singleOf(::PurchaseManager)
}
