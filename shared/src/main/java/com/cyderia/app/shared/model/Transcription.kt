/*
 * Serializable transcript holding the full text and its timed segments, versioned through
 * JsonSerializable.
 */
package com.cyderia.app.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class Transcription(
    val text: String,
    val segment: List<Segment>,
    override val version: Int = 1
) : JsonSerializable {
    /**
     * One timed piece of text, bounded by start and end values.
     */
    @Serializable
    data class Segment(
        val start: Double,
        val end: Double,
        val text: String
    )
}
