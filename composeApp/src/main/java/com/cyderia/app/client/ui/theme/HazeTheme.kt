/*
 * Gives a shared blur style from the Haze library; ultraThin is composable, so only composable
 * code can call it.
 */
package com.cyderia.app.client.ui.theme

import androidx.compose.runtime.Composable
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.materials.ExperimentalHazeMaterialsApi
import dev.chrisbanes.haze.materials.HazeMaterials

class HazeTheme {
    companion object {
        // Ultra-thin material with the noise turned off.
        @OptIn(ExperimentalHazeMaterialsApi::class)
        @Composable
        fun ultraThin(): HazeStyle =
            HazeMaterials.ultraThin().copy(
                noiseFactor = 0f,
            )
    }
}
