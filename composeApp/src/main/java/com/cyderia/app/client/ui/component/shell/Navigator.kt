/*
 * Lays out a horizontal bar of navigation controls: Navigator builds a padded, full-width row with
 * 8dp gaps and vertically centred children, then runs the caller's content in a NavigatorScope.
 * The icon buttons and Spacing are extensions on that scope, so they can only be called inside
 * Navigator's content lambda.
 */
package com.cyderia.app.client.ui.component.shell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.calendar_month
import velsadex.composeapp.generated.resources.dock_to_right
import velsadex.composeapp.generated.resources.search

@Composable
fun Navigator(
    modifier: Modifier = Modifier,
    content: @Composable NavigatorScope.() -> Unit = {},
) {
    Row(
        modifier = modifier.padding(vertical = 16.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Exposes the row's scope to the content as a NavigatorScope
        val scopeImpl = object : NavigatorScope, RowScope by this {}
        content(scopeImpl)
    }
}

/**
 * The three buttons differ only in their icon, and each onClick defaults to doing nothing.
 */
@Composable
fun NavigatorScope.SidebarToggle(
    onClick: () -> Unit = {},
) {
    NavigatorButton(
        icon = Res.drawable.dock_to_right,
        onClick = onClick,
    )
}

@Composable
fun NavigatorScope.Search(
    onClick: () -> Unit = {},
) {
    NavigatorButton(
        icon = Res.drawable.search,
        onClick = onClick,
    )
}

@Composable
fun NavigatorScope.DateFilter(
    onClick: () -> Unit = {},
) {
    NavigatorButton(
        icon = Res.drawable.calendar_month,
        onClick = onClick,
    )
}

@Composable
fun NavigatorScope.Spacing(
    modifier: Modifier = Modifier
) {
    // weight(1f) claims all width left over after the other children, pushing later items to the
    // row's far end; several Spacings split that leftover evenly.
    Spacer(modifier.weight(1f))
}
