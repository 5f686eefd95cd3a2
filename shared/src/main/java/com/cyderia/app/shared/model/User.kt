/*
 * Serializable user record; every field has a default, so missing fields still decode.
 */
package com.cyderia.app.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class User(
    val name: String = "",
    val email: String = "",
    val credit: Double = 0.0,
    val referralCode: String = "",
    val doneReferral: Boolean = false,
)
