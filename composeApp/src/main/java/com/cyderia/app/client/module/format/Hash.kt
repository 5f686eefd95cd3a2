/*
 * Hashes strings with SHA-256 over their UTF-8 bytes and returns lowercase hex. A shortened form
 * is also offered.
 */
package com.cyderia.app.client.module.format

import dev.whyoleg.cryptography.CryptographyProvider
import dev.whyoleg.cryptography.algorithms.SHA256
import kotlin.text.toHexString

@OptIn(ExperimentalStdlibApi::class)
internal fun String.toSha256(): String {
  return CryptographyProvider.Default
    .get(SHA256).hasher()
    .hashBlocking(this.encodeToByteArray())
    .toHexString()
}

internal fun String.toShortHash(): String {
  // Keeps the first 12 of the 64 hex characters, which is 48 bits.
  return toSha256().substring(0, 12)
}
