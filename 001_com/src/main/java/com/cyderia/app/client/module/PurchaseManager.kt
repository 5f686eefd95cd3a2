package com.cyderia.app.client.module

import com.cyderia.app.client.model.DecodedSession

/**
 * Both methods have empty bodies, so calls change no state.
 */
class PurchaseManager {
    fun login(session: DecodedSession) {
    }

    fun init() {
    }
}
