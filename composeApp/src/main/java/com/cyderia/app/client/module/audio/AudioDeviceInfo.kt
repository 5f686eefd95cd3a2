/*
 * Holds a mixer's descriptive text fields plus a hashed id, and compares by value.
 */
package com.cyderia.app.client.module.audio

data class AudioDeviceInfo(
    val id: String,
    val name: String,
    val description: String,
    val vendor: String,
    val version: String,
)
