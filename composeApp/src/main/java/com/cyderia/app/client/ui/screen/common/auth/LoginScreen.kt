/*
 * Picks the desktop or phone login layout from the current window width class, and tells
 * everything below it which layout is in use through LocalViewType.
 */
package com.cyderia.app.client.ui.screen.common.auth

import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.window.core.layout.WindowSizeClass
import com.cyderia.app.client.ui.screen.common.main.LocalViewType
import com.cyderia.app.client.ui.screen.common.main.ViewType
import com.cyderia.app.client.ui.screen.desktop.auth.LoginScreen as DesktopLoginScreen
import com.cyderia.app.client.ui.screen.phone.auth.LoginScreen as PhoneLoginScreen

@Composable
fun LoginScreen(onLoginSuccess: () -> Unit = {}) {
    val adaptiveInfo = currentWindowAdaptiveInfo()

    // Wide windows get the desktop layout, everything else the phone layout
    if (adaptiveInfo.windowSizeClass.isWidthAtLeastBreakpoint(WindowSizeClass.WIDTH_DP_EXPANDED_LOWER_BOUND)) {
        // Reading the adaptive info during composition means that resizing across the breakpoint
        // recomposes this and swaps the layout.
        CompositionLocalProvider(LocalViewType provides ViewType.Desktop) {
            DesktopLoginScreen(onLoginSuccess)
        }
    } else {
        CompositionLocalProvider(LocalViewType provides ViewType.Phone) {
            PhoneLoginScreen(onLoginSuccess)
        }
    }
}
