/*
 * Composition local for the NavController; reading it without a provider throws immediately.
 */
package com.cyderia.app.client.ui

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavController

val LocalNavController =
    staticCompositionLocalOf<NavController> {
        error("NavController has not been provided yet")
    }
