package com.cyderia.app.shared.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The credit packages on sale, in the order the server lists them.
 */
@Serializable
data class CreditPackages(val items: List<Item>) {
    @Serializable
    data class Item(
        val id: Int,
        @SerialName("credit_amount") val creditAmount: Int,
        @SerialName("final_price") val finalPrice: Double
    )
}
