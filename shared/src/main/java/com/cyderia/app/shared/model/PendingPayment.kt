/*
 * Carries one invoice for a credit package, with price, discount and final price, read from and
 * written to JSON through kotlinx.serialization.
 */
package com.cyderia.app.shared.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PendingPayment(
    @SerialName("invoice_id") val invoiceId: Int,
    @SerialName("invoice_number") val invoiceNumber: String,
    @SerialName("credit_package_name") val creditPackageName: String,
    @SerialName("credit_amount") val creditAmount: Int,
    val price: Double,
    @SerialName("discount_percent") val discountPercent: Double,
    @SerialName("final_price") val finalPrice: Double,
    val description: String,
    @SerialName("invoice_url") val invoiceUrl: String
)
