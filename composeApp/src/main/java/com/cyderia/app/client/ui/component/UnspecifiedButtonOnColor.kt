/*
 * Function object that always returns Color.Unspecified, usable as a color supplier.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.ui.graphics.Color

internal object UnspecifiedButtonOnColor : () -> Color {
    override fun invoke(): Color {
        return Color.Unspecified
    }
}
