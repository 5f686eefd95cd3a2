/*
 * Supplies the list screen's title as a composable lambda behind a read-only getter. Nothing in
 * the object reassigns the private var, so every read returns the same lambda.
 */
package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

internal object ListScreenLabels {
    private var _title: @Composable () -> Unit = {
        Box(
            Modifier.fillMaxHeight(),
            contentAlignment = Alignment.CenterStart
        ) {
            // lineHeight 1.em makes each line exactly the font size, 18sp, so vertical centring in
            // the box adds no extra leading.
            Text(
                text = "Rekaman",
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 1.em
            )
        }
    }

    /**
     * "Rekaman" title, centred vertically at the start of the full available height.
     */
    @JvmStatic
    internal val title: @Composable () -> Unit get() = _title
}
