/*
 * Default sizes for an icon button and its inner icon.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class IconButtonSizing(
    val button: Dp = 44.dp,
    val icon: Dp = 18.dp,
)
