/*
 * Builds the app's Material 3 typography. It takes Material's default type scale and swaps the
 * font family of all fifteen text styles for a Roboto family loaded from a bundled font resource.
 * Sizes, weights and line heights stay at the defaults. The function is composable because the
 * resource Font loader it calls is composable.
 */
package com.cyderia.app.client.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import org.jetbrains.compose.resources.Font
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.roboto_variable_font

/**
 * Material's default type scale set in Roboto, loaded from the bundled variable font.
 */
@Composable
fun Typography(): androidx.compose.material3.Typography {
    // One Font entry makes up the whole family, so every style draws from the same bundled file,
    // whatever weight it asks for.
    val roboto = FontFamily(Font(Res.font.roboto_variable_font))
    // with makes the default instance the receiver, so displayLarge and the others below read that
    // instance's styles. copy then builds a new Typography rather than changing the default.
    return with(androidx.compose.material3.Typography()) {
        // Any style left out of this copy would keep the default family; all fifteen are listed.
        copy(
            displayLarge = displayLarge.copy(fontFamily = roboto),
            displayMedium = displayMedium.copy(fontFamily = roboto),
            displaySmall = displaySmall.copy(fontFamily = roboto),
            headlineLarge = headlineLarge.copy(fontFamily = roboto),
            headlineMedium = headlineMedium.copy(fontFamily = roboto),
            headlineSmall = headlineSmall.copy(fontFamily = roboto),
            titleLarge = titleLarge.copy(fontFamily = roboto),
            titleMedium = titleMedium.copy(fontFamily = roboto),
            titleSmall = titleSmall.copy(fontFamily = roboto),
            bodyLarge = bodyLarge.copy(fontFamily = roboto),
            bodyMedium = bodyMedium.copy(fontFamily = roboto),
            bodySmall = bodySmall.copy(fontFamily = roboto),
            labelLarge = labelLarge.copy(fontFamily = roboto),
            labelMedium = labelMedium.copy(fontFamily = roboto),
            labelSmall = labelSmall.copy(fontFamily = roboto),
        )
    }
}
