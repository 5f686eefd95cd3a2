/*
 * Renders one titled note section whose value can be copied to the clipboard, or three placeholder
 * bars while `skeleton` is true. Layout branches on `currentViewType`. Desktop gets a bordered,
 * rounded card and a text "Copy" button. Phone gets a bottom divider and a small icon button. Both
 * copy controls hand the section's `value`, never its `title`, to the Koin-injected
 * `ClipboardManager`.
 */
package com.cyderia.app.client.ui.component.note

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.cyderia.app.client.module.ClipboardManager
import com.cyderia.app.client.ui.component.Button
import com.cyderia.app.client.ui.component.IconButton
import com.cyderia.app.client.ui.component.IconButtonSizing
import com.cyderia.app.client.ui.component.SelectableText
import com.cyderia.app.client.ui.component.SkeletonBar
import com.cyderia.app.client.ui.component.shell.bottomBorder
import com.cyderia.app.client.ui.screen.common.main.ViewType
import com.cyderia.app.client.ui.screen.common.main.currentViewType
import com.cyderia.app.client.ui.theme.grey200
import com.cyderia.app.client.ui.theme.grey900
import com.cyderia.app.client.ui.theme.theme
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.copy
import org.koin.compose.koinInject

@Composable
fun SoapItemSection(
    modifier: Modifier = Modifier,
    title: String = "",
    value: String = "",
    skeleton: Boolean = false,
) {
    // Resolved before the skeleton check, so it is injected even while only placeholder bars are
    // shown and no copy control exists.
    val clipboardManager = koinInject<ClipboardManager>()

    // Sets the gap between the title row and the value row, or between the skeleton block and
    // nothing else; phone doubles desktop's 4.dp to 8.dp.
    Column(
        verticalArrangement = Arrangement.spacedBy(
            when (currentViewType) {
                ViewType.Desktop -> 4.dp
                ViewType.Phone -> 8.dp
            }
        ),
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .run {
                // The caller's modifier comes first and the view-specific chain is appended to it.
                // On desktop the border is applied before clip and padding, so it sits on the
                // outer edge and the 12.dp padding falls inside it; phone only pads the bottom to
                // separate text from the divider.
                when (currentViewType) {
                    ViewType.Desktop -> border(Dp.Hairline, grey200, RoundedCornerShape(12.dp))
                        .clip(RoundedCornerShape(12.dp))
                        .padding(12.dp)
                    ViewType.Phone -> bottomBorder(Dp.Hairline, grey200)
                        .padding(bottom = 12.dp)
                }
            }
    ) {
        // When loading, the bars replace both the title row and the value row.
        if (skeleton) {
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Only the first bar is fixed at 200.dp; the other two take SkeletonBar's own
                // default width.
                SkeletonBar(width = 200.dp)
                SkeletonBar()
                SkeletonBar()
            }
        } else {
            // The row fills the width, so SpaceBetween pushes the copy control to the right edge.
            // Top alignment keeps that control level with the title's first line if the title
            // wraps.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth()
            ) {
                SelectableText(
                    text = title,
                    fontWeight = run {
                        // This is the only styling difference between view types inside the text
                        // itself.
                        when (currentViewType) {
                            ViewType.Desktop -> FontWeight.Bold
                            ViewType.Phone -> FontWeight.SemiBold
                        }
                    },
                    fontSize = 16.sp,
                    lineHeight = 1.5.em,
                    color = grey900,
                    modifier = Modifier.pointerHoverIcon(PointerIcon.Text)
                )
                // Both branches copy the full `value` string in one call.
                if (currentViewType == ViewType.Desktop) {
                    Button(
                        onClick = {
                            clipboardManager.copyToClipboard(value)
                        },
                        theme = theme.primary.subtle,
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                        modifier = Modifier.height(28.dp)
                    ) {
                        Text(
                            text = "Copy",
                            fontWeight = FontWeight.SemiBold,
                            fontSize = 12.sp
                        )
                    }
                } else {
                    // Phone swaps the labelled button for a 6.dp-rounded icon button with the
                    // blended subtle theme, sized by the two values passed to IconButtonSizing.
                    IconButton(
                        onClick = {
                            clipboardManager.copyToClipboard(value)
                        },
                        theme = theme.primary.subtleBlended,
                        shape = RoundedCornerShape(6.dp),
                        sizing = IconButtonSizing(
                            24.dp,
                            18.dp
                        ),
                        icon = Res.drawable.copy
                    )
                }
            }
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // The value is drawn at normal weight with the same size and line height as the
                // title, so only weight separates them visually.
                SelectableText(
                    text = value,
                    fontWeight = FontWeight.W400,
                    lineHeight = 1.5.em,
                    fontSize = 16.sp,
                    color = grey900,
                    modifier = Modifier.pointerHoverIcon(PointerIcon.Text)
                )
            }
        }
    }
}
