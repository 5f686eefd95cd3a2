/*
 * Desktop version: microphone permission is always reported as granted, with a remembered no-op
 * request action.
 */
package com.cyderia.app.client.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberMicPermission(onResult: (Boolean) -> Unit): Pair<Boolean, () -> Unit> {
    val stableRequest = remember { {} }
    return true to stableRequest
}
