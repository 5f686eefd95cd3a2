/*
 * Holds AES keys derived with HKDF-SHA256 from fixed in-app constants. One is an app-wide GCM key
 * salted with the device identifier. The others are a per-user GCM key and a CTR key, both salted
 * with the user id. init must run before key(App), and mount before key(User) or key(Audio);
 * unmount drops the per-user pair while the app key stays.
 */
package com.cyderia.app.client.module.encryption

import com.cyderia.app.client.module.platform.Device
import dev.whyoleg.cryptography.CryptographyProvider
import dev.whyoleg.cryptography.algorithms.AES
import dev.whyoleg.cryptography.algorithms.HKDF
import dev.whyoleg.cryptography.algorithms.SHA256
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EncryptionHolder(
    private val device: Device,
) {
    companion object {
        private const val APP: String = "APP_SECRET_PLACEHOLDER"
        private const val USER: String = "USER_SECRET_PLACEHOLDER"
    }

    /**
     * Selects which stored key key() returns; App is set by init, User and Audio by mount.
     */
    enum class Key {
        App,
        User,
        Audio,
    }

    private var appKey: AES.GCM.Key? = null
    private var userKey: AES.GCM.Key? = null
    private var audioKey: AES.CTR.Key? = null

    @Volatile
    private var initialized = false
    private var initMutex = Mutex()
    private val mountMutex = Mutex()

    // Derives the app key once, salted with the device identifier.
    suspend fun init() {
        // Checked before and again inside the lock, so concurrent first callers derive the key
        // only once and later calls skip the mutex entirely.
        if (initialized) return
        initMutex.withLock {
            if (initialized) return
            val derive = CryptographyProvider.Default
                .get(HKDF)
                .secretDerivation(
                    SHA256,
                    AES.Key.Size.B256,
                    device.identifier.encodeToByteArray(),
                    "application_k".encodeToByteArray(),
                )
                .deriveSecret(APP.encodeToByteArray())
            appKey = CryptographyProvider.Default.get(AES.GCM)
                .keyDecoder()
                .decodeFromByteString(AES.Key.Format.RAW, derive)
            initialized = true
        }
    }

    // Derives the user and audio keys from the same secret, salted with the user id.
    suspend fun mount(id: String) {
        // Held so the user and audio keys are replaced or cleared as a pair; calling mount again
        // overwrites both.
        mountMutex.withLock {
            val derive = CryptographyProvider.Default
                .get(HKDF)
                .secretDerivation(
                    SHA256,
                    AES.Key.Size.B256,
                    id.encodeToByteArray(),
                    "user_k".encodeToByteArray(),
                )
                .deriveSecret(USER.encodeToByteArray())
            userKey = CryptographyProvider.Default.get(AES.GCM)
                .keyDecoder()
                .decodeFromByteString(AES.Key.Format.RAW, derive)
            // Decoded from the same 32 derived bytes as the user key, so the two keys share raw
            // material and differ only in cipher mode.
            audioKey = CryptographyProvider.Default.get(AES.CTR)
                .keyDecoder()
                .decodeFromByteString(AES.Key.Format.RAW, derive)
        }
    }

    suspend fun unmount() {
        mountMutex.withLock {
            userKey = null
            audioKey = null
        }
    }

    fun key(type: Key): AES.Key  {
        return when (type) {
            Key.App -> appKey
            Key.User -> userKey
            Key.Audio -> audioKey
        } ?: throw Exception("Key $type is not initialized yet!")
    }
}
