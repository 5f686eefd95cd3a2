/*
 * Wraps a serializable request holding a single invoice id, which is written under the key
 * invoice_id when serialized.
 */
package com.cyderia.app.shared.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

object CancelPayment {
    @Serializable
    data class Request(
        @SerialName("invoice_id")
        val invoiceId: Int
    )
}
