@file:JvmName("ShellViewModelKt")

package com.cyderia.app.client.ui

import androidx.compose.runtime.staticCompositionLocalOf
import io.github.oshai.kotlinlogging.KotlinLogging

internal val logger = KotlinLogging.logger {}

/**
 * Reading this without a provider throws; no default view model exists.
 */
val LocalShellViewModel = staticCompositionLocalOf<ShellViewModel> {
    error("Shell view model has not been provided yet")
}
