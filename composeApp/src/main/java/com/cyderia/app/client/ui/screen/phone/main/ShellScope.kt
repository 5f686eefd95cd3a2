/*
 * Holds inner padding and a haze state, passed together as one value.
 */
package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.layout.PaddingValues

import dev.chrisbanes.haze.HazeState

class ShellScope(
    val innerPadding: PaddingValues,
    val hazeState: HazeState,
)
