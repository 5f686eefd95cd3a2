/*
 * Supplies the logout button content for the profile action sheet as a ButtonScope-receiver lambda
 * reached through a getter, which @JvmStatic also exposes as a static Java method. The row repeats
 * the icon-and-text layout used by the note sheet's rename and delete buttons.
 */
package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.cyderia.app.client.ui.component.ButtonScope
import com.cyderia.app.client.ui.component.Icon
import com.cyderia.app.client.ui.component.Message

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.arrow_back

internal object ProfileActionSheetLabels {
    /**
     * Padding precedes fillMaxWidth, so the row fills the available width and its content gets
     * that width minus 16dp.
     */
    private var _logoutLabel: @Composable ButtonScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(vertical = 8.dp, horizontal = 8.dp).fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Icon(
                Res.drawable.arrow_back,
                modifier = Modifier.size(18.dp)
            )
            // The text style starts from TextStyle.Default and overrides the size to 16sp, the
            // weight to W500 and lineHeight to 1.em, giving a 16sp line. All other attributes stay
            // at their defaults.
            Message(
                "Keluar",
                TextStyle.Default.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                    lineHeight = 1.em
                )
            )
        }
    }

    /**
     * Button content: back arrow icon followed by the "Keluar" label.
     */
    @JvmStatic
    internal val logoutLabel: @Composable ButtonScope.() -> Unit get() = _logoutLabel
}
