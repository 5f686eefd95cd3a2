/*
 * Defines the serializable JSON bodies of a payment exchange: a credit package id sent out, an
 * invoice URL returned.
 */
package com.cyderia.app.shared.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

object PaymentRequest {
    @Serializable
    data class Request(
        @SerialName("credit_package_id") val creditPackageId: Int
    )

    /**
     * Decoding fails when invoice_url is absent, since the property has no default value.
     */
    @Serializable
    data class Response(
        @SerialName("invoice_url") val invoiceUrl: String
    )
}
