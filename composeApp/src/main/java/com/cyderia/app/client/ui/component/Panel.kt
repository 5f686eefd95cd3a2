/*
 * Panel stacks its children in a centered column with 16dp gaps and runs the content lambda with a
 * PanelScope receiver, which makes the Icon, Message and ButtonSet helpers callable inside it.
 * ButtonSet lays its own children in a vertically centered row with 7dp gaps.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cyderia.app.client.ui.theme.grey700

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

@Composable
fun Panel(
    modifier: Modifier = Modifier.padding(horizontal = 48.dp),
    content: @Composable PanelScope.() -> Unit
) {
    Column(modifier, Arrangement.spacedBy(16.dp), Alignment.CenterHorizontally) {
        // A new PanelScope is made on every composition; it holds no state and only serves as the
        // receiver.
        PanelScope().content()
    }
}

@Composable
fun PanelScope.Icon(icon: DrawableResource, contentDescription: String = "panel icon") {
    Image(
        painterResource(icon),
        contentDescription
    )
}

@Composable
fun PanelScope.Message(message: String) {
    Text(
        text = message,
        color = grey700,
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Center
    )
}

@Composable
fun PanelScope.ButtonSet(content: @Composable () -> Unit) {
    Row(
        Modifier,
        Arrangement.spacedBy(7.dp),
        Alignment.CenterVertically
    ) {
        content()
    }
}
