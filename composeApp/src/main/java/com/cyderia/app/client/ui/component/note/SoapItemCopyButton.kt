/*
 * Builds the content of a copy button inside a ButtonScope: a copy icon next to a fixed label,
 * both sized around 14 units.
 */
package com.cyderia.app.client.ui.component.note

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.cyderia.app.client.ui.component.ButtonScope
import com.cyderia.app.client.ui.component.Icon
import com.cyderia.app.client.ui.component.Message
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.copy

val soapItemCopyButton: @Composable ButtonScope.()->Unit = {
      Icon(icon = Res.drawable.copy, modifier = Modifier.size(14.dp))
      Message("Salin", style=TextStyle.Default.copy(fontSize = 14.sp, lineHeight = 1.3.em))
    }
