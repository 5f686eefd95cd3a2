/*
 * Picks the main layout from the window width. Descendants learn which layout is active through a
 * composition local. Both layouts get the same orchestrator, built from the user collected from
 * the shell view model.
 */
package com.cyderia.app.client.ui.screen.common.main

import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.window.core.layout.WindowSizeClass
import com.cyderia.app.client.ui.LocalShellViewModel
import com.cyderia.app.client.ui.screen.desktop.main.DualPaneView
import com.cyderia.app.client.ui.screen.phone.main.SinglePaneView

/**
 * Falls back to Desktop when no ancestor provides a value.
 */
val LocalViewType: ProvidableCompositionLocal<ViewType> =
    compositionLocalOf { ViewType.Desktop }

val currentViewType: ViewType
    @Composable get() = LocalViewType.current

@Composable
fun MainScreen(onLogout: () -> Unit = {}) {
    val windowSizeClass = currentWindowAdaptiveInfo().windowSizeClass
    val user by LocalShellViewModel.current.user.collectAsState()
    val orchestrator = Orchestrator.remember(user)

    // Widths at or above the expanded lower bound get the dual-pane Desktop view. Anything
    // narrower, including medium widths, gets the single-pane Phone view.
    if (windowSizeClass.isWidthAtLeastBreakpoint(WindowSizeClass.WIDTH_DP_EXPANDED_LOWER_BOUND)) {
        CompositionLocalProvider(LocalViewType provides ViewType.Desktop) {
            DualPaneView(orchestrator = orchestrator, onLogout = onLogout)
        }
    } else {
        CompositionLocalProvider(LocalViewType provides ViewType.Phone) {
            SinglePaneView(orchestrator = orchestrator, onLogout = onLogout)
        }
    }
}
