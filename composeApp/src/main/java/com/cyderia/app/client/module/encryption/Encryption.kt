/*
 * Pairs each subclass with one key slot of an EncryptionHolder and offers whole-array and
 * streaming AES encryption over it. Subclasses only pick the slot and mode, and every call
 * re-reads the key and builds a new cipher.
 */
package com.cyderia.app.client.module.encryption

import dev.whyoleg.cryptography.algorithms.AES
import dev.whyoleg.cryptography.operations.Decryptor
import dev.whyoleg.cryptography.operations.Encryptor
import kotlinx.io.RawSink
import kotlinx.io.RawSource

sealed class Encryption(
    private val holder: EncryptionHolder,
    private val keyType: EncryptionHolder.Key,
) {
    abstract fun encryptor(): Encryptor

    abstract fun decryptor(): Decryptor

    /**
     * Computed on each access, so a key the holder replaces is picked up on the next call.
     */
    val key
        get() = holder.key(keyType)

    suspend fun encrypt(data: ByteArray) =
        encryptor().encrypt(data)

    suspend fun decrypt(ciphertext: ByteArray) =
        decryptor().decrypt(ciphertext)

    fun createEncryptionSink(sink: RawSink) =
        encryptor().encryptingSink(sink)

    fun createDecryptionSource(source: RawSource) =
        decryptor().decryptingSource(source)

    class App(
        holder: EncryptionHolder,
    ) : Encryption(
        holder = holder,
        keyType = EncryptionHolder.Key.App
    ) {
        // Throws ClassCastException if the holder's App key isn't a GCM key; User below behaves
        // the same way.
        override fun encryptor() =
            (key as AES.GCM.Key).cipher()

        override fun decryptor() =
            (key as AES.GCM.Key).cipher()
    }

    class User(
        holder: EncryptionHolder,
    ) : Encryption(
        holder = holder,
        keyType = EncryptionHolder.Key.User
    ) {
        override fun encryptor() =
            (key as AES.GCM.Key).cipher()

        override fun decryptor() =
            (key as AES.GCM.Key).cipher()
    }

    class Audio(
        holder: EncryptionHolder,
    ) : Encryption(
        holder = holder,
        keyType = EncryptionHolder.Key.Audio
    ) {
        /**
         * Uses CTR instead of GCM, so audio ciphertext carries no authentication tag.
         */
        override fun encryptor() =
            (key as AES.CTR.Key).cipher()

        override fun decryptor() =
            (key as AES.CTR.Key).cipher()
    }
}
