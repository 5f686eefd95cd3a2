/*
 * Gives modal content two layout helpers: Body stacks children in a centred column with a
 * configurable gap, and ButtonSet hands footer buttons to a ModalFooterScope.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Receiver of a modal's content: Body stacks its icon and texts, ButtonSet lays out its buttons.
 */
class ModalScope(val width: Dp, val bodyContentGap: Dp) {
    @Composable
    fun Body(gap: Dp = bodyContentGap, content: @Composable ModalBodyScope.() -> Unit) {
        Column(
            verticalArrangement = Arrangement.spacedBy(gap),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The anonymous object delegates ColumnScope to the Column's receiver, so body content
            // can use weight and align alongside ModalBodyScope members.
            object : ModalBodyScope, ColumnScope by this {}.content()
        }
    }

    @Composable
    fun ButtonSet(
        horizontalLayout: Boolean = true,
        modifier: Modifier = Modifier,
        content: @Composable (Modifier) -> Unit,
    ) = ModalFooterScope().ButtonSet(horizontalLayout, modifier, content)
}
