/*
 * Data record of four text fields plus a version, serializable through kotlinx.serialization.
 */
package com.cyderia.app.shared.model

import kotlinx.serialization.Serializable

/**
 * The version overrides the JsonSerializable property and defaults to 1 when not given.
 */
@Serializable
data class Soap(
    val subjective: String,
    val objective: String,
    val assessment: String,
    val plan: String,
    override val version: Int = 1,
) : JsonSerializable
