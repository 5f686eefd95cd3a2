/*
 * Serializable record of parallel duration and amplitude lists, with a version number for
 * JsonSerializable.
 */
package com.cyderia.app.client.model

import com.cyderia.app.shared.model.JsonSerializable
import kotlinx.serialization.Serializable

@Serializable
data class AmplitudeSampling(
    val durations: List<Int> = emptyList(),
    val amplitudes: List<Int> = emptyList(),
    override val version: Int = 1
):JsonSerializable
