/*
 * Checks that bytes written through the Encryption.Audio sink can be read back by
 * AesCtrCipherSource from any offset. The test encrypts random bytes to a temporary file and
 * reopens it. For each of several seek positions, it compares what the source yields with the
 * plain tail from that point.
 */
package com.cyderia.app.client

import com.cyderia.app.client.module.encryption.Encryption
import com.cyderia.app.client.module.encryption.EncryptionHolder
import com.cyderia.app.client.module.platform.Device
import com.cyderia.app.client.module.stream.AesCtrCipherSource
import com.russhwolf.settings.PropertiesSettings
import dev.whyoleg.cryptography.algorithms.AES
import java.util.Properties
import kotlin.random.Random
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.io.buffered
import kotlinx.io.okio.asKotlinxIoRawSink
import okio.Buffer
import okio.FileSystem
import okio.Path.Companion.toPath

class AudioCipherTest {
    @Test
    fun `the player's cipher source reads the recorder's encrypted file from any position`() = runBlocking {
        // The Properties-backed settings start empty, so the holder's state comes only from this
        // test.
        val holder = EncryptionHolder(Device(PropertiesSettings(Properties())))
        holder.mount("cipher-test")
        val encryption = Encryption.Audio(holder)
        // The fixed seed gives the same 1000 plaintext bytes on every run, so a failure can be
        // reproduced.
        val plain = Random(7).nextBytes(1000)
        // nanoTime in the name keeps repeated runs from sharing a file.
        val path = FileSystem.SYSTEM_TEMPORARY_DIRECTORY / "cipher-test-${System.nanoTime()}.voice".toPath()
        // use closes the buffered sink, which flushes it before the file is opened for reading.
        encryption.createEncryptionSink(FileSystem.SYSTEM.sink(path).asKotlinxIoRawSink()).buffered().use { it.write(plain) }

        val handle = FileSystem.SYSTEM.openReadOnly(path)
        AesCtrCipherSource(handle, handle.source(), encryption.key as AES.CTR.Key).use { source ->
            assertEquals(plain.size.toLong(), source.size())
            // 0 checks the start, 37 falls 5 bytes into a 16-byte AES block, and 512 sits exactly
            // on a block boundary, so both unaligned and aligned seeks are covered.
            for (position in listOf(0L, 37L, 512L)) {
                source.seek(position)
                val read = Buffer()
                // read returns -1 at the end of the data. From 37 the 963 remaining bytes take ten
                // 100-byte reads, crossing many block boundaries.
                while (source.read(read, 100) != -1L) Unit
                assertContentEquals(plain.copyOfRange(position.toInt(), plain.size), read.readByteArray())
            }
        }
        // Removes the temporary file once every position has matched.
        FileSystem.SYSTEM.delete(path)
    }
}
