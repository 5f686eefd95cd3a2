/*
 * Declares a suspending read of a nullable string pair, and a forced refresh.
 */
package com.cyderia.app.client.datasource

interface TokenManager {
    suspend fun getToken(): Pair<String, String>?
    suspend fun forceRefresh()
}
