/*
 * Serializable request body carrying a code, and response carrying awarded.
 */
package com.cyderia.app.shared.model

import kotlinx.serialization.Serializable

object ReferralInput {

    @Serializable
    data class Request(val code: String)

    @Serializable
    data class Response(val awarded: Float)
}
