/*
 * Models a stored voice recording linked to a note, as a plain class whose hand-written equals,
 * hashCode and toString cover all ten constructor fields, as a data class would. The nested
 * Adapter groups the SQLDelight column adapters for its non-primitive columns. id, noteId,
 * createdAt and updatedAt are mutable JVM fields, and the others are fixed at construction.
 */
package com.cyderia.app.client.model

import app.cash.sqldelight.ColumnAdapter
import com.cyderia.app.client.module.audio.AudioFormat
import kotlin.time.Duration

class Voice {
    @JvmField
    var id: Long
    @JvmField
    var noteId: Long

    val duration: Duration
    val sampling: AmplitudeSampling
    /**
     * Holds one ColumnAdapter for each custom column type: Duration is stored as a Long, and
     * AmplitudeSampling and AudioFormat are each stored as a String.
     */
    class Adapter(
        val durationAdapter: ColumnAdapter<Duration, Long>,
        val samplingAdapter: ColumnAdapter<AmplitudeSampling, String>,
        val formatAdapter: ColumnAdapter<AudioFormat, String>
    )
    val format: AudioFormat
    val bufferRate: Long
    val size: Long
    val fsPath: String

    @JvmField
    var createdAt: String
    @JvmField
    var updatedAt: String

    /**
     * @see Voice.Adapter
     */
    constructor(
        id: Long,
        noteId: Long,
        duration: Duration,
        sampling: AmplitudeSampling,
        format: AudioFormat,
        bufferRate: Long,
        size: Long,
        fsPath: String,
        createdAt: String,
        updatedAt: String,
    ) {
        this.id = id
        this.noteId = noteId
        this.duration = duration
        this.sampling = sampling
        this.format = format
        this.bufferRate = bufferRate
        this.size = size
        this.fsPath = fsPath
        this.createdAt = createdAt
        this.updatedAt = updatedAt
    }

    override fun toString(): String {
        return "Voice(id=$id, noteId=$noteId, duration=$duration, sampling=$sampling, format=$format, " +
                "bufferRate=$bufferRate, size=$size, fsPath=$fsPath, createdAt=$createdAt, updatedAt=$updatedAt)"
    }

    /**
     * Folds the same fields that equals compares, using a multiplier of 31, so equal instances
     * hash alike. Changing a mutable field after the Voice is used as a hash key changes its hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + noteId.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + sampling.hashCode()
        result = 31 * result + format.hashCode()
        result = 31 * result + bufferRate.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + fsPath.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + updatedAt.hashCode()
        return result
    }

    /**
     * Checks for identity first, then compares the fields in constructor order and stops at the
     * first one that differs.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is Voice -> false
        id != other.id -> false
        noteId != other.noteId -> false
        duration != other.duration -> false
        sampling != other.sampling -> false
        format != other.format -> false
        bufferRate != other.bufferRate -> false
        size != other.size -> false
        fsPath != other.fsPath -> false
        createdAt != other.createdAt -> false
        updatedAt != other.updatedAt -> false
        else -> true
    }
}
