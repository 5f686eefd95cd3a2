/*
 * Reads an AES-CTR encrypted file as a seekable plaintext stream. The file holds positionOffset
 * bytes of other data, then a 16-byte IV (an 8-byte nonce and an 8-byte starting counter), then
 * the ciphertext. Plaintext position p sits at file offset p + 16 + positionOffset, and size, seek
 * and read all rely on that. The constructor reads the IV and leaves the source at plaintext
 * position 0.
 */
package com.cyderia.app.client.module.stream

import dev.whyoleg.cryptography.algorithms.AES
import okio.Buffer
import okio.FileHandle
import okio.Source
import okio.Timeout

class AesCtrCipherSource(
  private val fileHandle: FileHandle,
  private val source: Source,
  private val key: AES.CTR.Key,
  private val positionOffset: Long = 0L,
) : RandomAccessSource {

  private val cipher = key.cipher()
  val nonce: ByteArray
  val counter: Long

  init {
    val (nonce, counter) = readIv()
    this.nonce = nonce
    this.counter = counter
  }

  private fun readIv(): Pair<ByteArray, Long> {
    fileHandle.reposition(source, positionOffset)
    val buf = Buffer()
    val read = source.read(buf, 16)
    // The whole IV must arrive in one read call; otherwise construction throws
    // IllegalArgumentException.
    require(read == 16L) {
      "failed to read IV (expected 16 bytes, got $read)"
    }
    val nonce = buf.readByteArray(8)
    val counter = buf.readLong()
    return nonce to counter
  }

  /**
   * Builds the IV for one 16-byte block: the nonce goes in the first 8 bytes and counter +
   * blockIndex goes big-endian in the last 8. With counter 5 and block 2, byte 15 holds 7.
   */
  private fun ivFor(blockIndex: Long): ByteArray {
    val counter = this.counter + blockIndex
    val iv = ByteArray(16)
    nonce.copyInto(iv)
    for (i in 0 until 8) {
      iv[15 - i] = counter.ushr(i * 8).toByte()
    }
    return iv
  }

  override fun size(): Long {
    return fileHandle.size() - 16 - positionOffset
  }

  override fun seek(position: Long) {
    fileHandle.reposition(source, position + 16 + positionOffset)
  }

  override fun read(sink: Buffer, byteCount: Long): Long {
    if (byteCount == 0L) {
      return 0L
    }
    // Worked case: reading 30 bytes at position 20 gives startBlock 1 and startByteOffset 4. The
    // four zero bytes plus the data span blocks 1 to 3, since endBlock is (20 + 30 - 1) / 16 = 3.
    // The first block yields its bytes 4 to 15, so the result is 12 + 16 + 2 = 30 bytes.
    val position = fileHandle.position(source) - 16 - positionOffset
    val startBlock = position / 16
    val startByteOffset = position - (startBlock shl 4)

    val buffer = Buffer()
    // pad with (startByteOffset) bytes so the data lines up with the block boundary
    if (startByteOffset > 0) {
      buffer.write(ByteArray(startByteOffset.toInt()))
    }
    val actualReadSize = source.read(buffer, byteCount)
    if (actualReadSize == -1L) {
      // EOF
      return -1L
    }
    val endBlock = (position + actualReadSize - 1) / 16
    val result = ByteArray(actualReadSize.toInt())
    var writtenBytes = 0
    for (i in startBlock..endBlock) {
      val bytes = ByteArray(16)
      // The last block may be short, and only its readCount bytes are copied. CTR decrypts each
      // byte independently, so the zero padding and unused tail don't change the kept bytes.
      val readCount = buffer.read(bytes)
      val decrypted = cipher.decryptWithIvBlocking(ivFor(i), bytes)
      if (i == startBlock && startByteOffset > 0) {
        decrypted.copyInto(result, 0, startByteOffset.toInt(), readCount)
        writtenBytes += readCount - startByteOffset.toInt()
      } else {
        decrypted.copyInto(result, writtenBytes, 0, readCount)
        writtenBytes += readCount
      }
    }
    sink.write(result)
    return actualReadSize
  }

  /**
   * Also closes the file handle, so this source owns it.
   */
  override fun close() {
    source.close()
    fileHandle.close()
  }

  override fun timeout(): Timeout {
    return source.timeout()
  }
}
