/*
 * Stores two composable lambdas for the phone screen, each calling Item with a fixed label string
 * and a drawable from the generated Res resources, so callers can pass them as ready-made slot
 * content.
 */
package com.cyderia.app.client.ui.screen.phone

import androidx.compose.runtime.Composable
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.coin_cyderia
import velsadex.composeapp.generated.resources.featured_seasonal_and_gifts

internal val referralItem: @Composable () -> Unit = @Composable {
    Item("Referal", Res.drawable.featured_seasonal_and_gifts)
}

internal val creditItem: @Composable () -> Unit = @Composable {
    Item("Kredit", Res.drawable.coin_cyderia)
}
