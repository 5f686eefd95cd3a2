/*
 * Renders the app's top bar: an optional sidebar toggle, the logo, and a right-aligned group with
 * new-record, credit, referral and an avatar button that opens a logout menu. A hairline bottom
 * border is drawn by the bottomBorder modifier extension. The current user comes from the shell
 * view model provided through a composition local, and the credit badge text and one-letter avatar
 * label are derived from it. Logout runs the view model's end-session flow in a remembered
 * coroutine scope; the menu closes and onLogout fires only after that flow returns, and any
 * failure goes to an injected exception handler.
 */
package com.cyderia.app.client.ui.component.shell

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.client.module.format.toRoundedDisplay
import com.cyderia.app.client.ui.LocalShellViewModel
import com.cyderia.app.client.ui.component.Badge
import com.cyderia.app.client.ui.component.Message
import com.cyderia.app.client.ui.component.OutlinedPrimaryButton
import com.cyderia.app.client.ui.component.PrimaryButton
import com.cyderia.app.client.ui.theme.theme

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.dock_to_right
import velsadex.composeapp.generated.resources.cyderia

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Draws behind the content, so the line never takes layout space; it is appended with then, so it
 * applies at this point in the modifier chain.
 */
fun Modifier.bottomBorder(
    width: Dp,
    color: Color
) = this.then(
    Modifier.drawBehind {
        // line
        val y = size.height - (width.toPx() / 2)
        drawLine(
            color = color,
            start = Offset(0F, y),
            end = Offset(size.width, y),
            strokeWidth = width.toPx()
        )
    }
)

@Composable
fun TopBar(
    isSidebarVisible: Boolean = true,
    onSidebarToggle: () -> Unit = {},
    onNewRecord: () -> Unit = {},
    onReferralButtonClick: () -> Unit = {},
    onCreditButtonClick: () -> Unit = {},
    onLogout: () -> Unit = {},
) {
    // Resolved from Koin at composition time and used only in the logout catch block.
    val exceptionHandler = koinInject<ExceptionHandler>()
    val shellVm = LocalShellViewModel.current
    // Collecting as state recomposes the bar whenever the view model publishes a new user, which
    // also refreshes the credit and avatar values below.
    val user by shellVm.user.collectAsState()
    // A null user or null credit shows "0"; values below 100.0 are formatted by toRoundedDisplay;
    // anything from 100.0 up shows "99+".
    val credit = user?.credit?.let { if (it < 100.0) it.toRoundedDisplay() else "99+" } ?: "0"

    // This scope is bound to the composition, so a logout coroutine still running is cancelled if
    // TopBar leaves the screen.
    val scope = rememberCoroutineScope()
    var opened by remember { mutableStateOf(false) }

    // Starts empty, so the avatar shows no letter until a user with a non-blank name arrives.
    var abbr by remember { mutableStateOf("") }
    // Keyed on user, so this reruns on every new user value; a null or blank name leaves the
    // previous letter in place. Case is kept as is, so "alpha" gives "a".
    LaunchedEffect(user) {
        val name = user?.name
        if (!name.isNullOrBlank()) {
            abbr = (name.get(0)).toString()
        }
    }

    Row(
        modifier = Modifier.fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .bottomBorder(
                Dp.Hairline,
                theme.secondary.subtle.border.idle
            )
            .padding(horizontal = 16.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The toggle appears only while the sidebar is hidden. The 8dp spacer is added on top of
        // the row's 5dp spacing.
        if (!isSidebarVisible) {
            NavigatorButton(
                icon = Res.drawable.dock_to_right,
                onClick = onSidebarToggle
            )
            Spacer(Modifier.width(8.dp))
        }
        Image(
            painter = painterResource(Res.drawable.cyderia),
            contentDescription = null,
            modifier = Modifier.height(34.dp),
        )
        // The weighted spacer takes all leftover width, which pushes the action group to the right
        // edge.
        Spacer(Modifier.weight(1f))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PrimaryButton(
                onClick = onNewRecord,
                modifier = Modifier.height(34.dp),
            ) {
                Message("Record baru")
            }
            VerticalDivider(
                modifier = Modifier.height(34.dp),
                color = theme.secondary.subtle.border.idle
            )
            OutlinedPrimaryButton(
                onClick = onCreditButtonClick,
                modifier = Modifier.height(34.dp),
            ) {
                Message("Kredit")
                // Shows the formatted credit string computed above.
                Badge(credit)
            }
            OutlinedPrimaryButton(
                onClick = onReferralButtonClick,
                modifier = Modifier.height(34.dp),
            ) {
                Message("Referral")
            }
            // The outer box is the anchor for the dropdown. With TopStart alignment, the menu
            // opens from the avatar's corner, offset 8dp downward.
            Box(contentAlignment = Alignment.TopStart) {
                // Tapping the gradient square only sets opened; closing happens through dismiss or
                // a completed logout.
                Box(
                    modifier =
                        Modifier.size(34.dp)
                            .background(
                                brush =
                                    Brush.linearGradient(
                                        listOf(
                                            Color(0xFFFF975C),
                                            Color(0xFFFF3D3D),
                                        )
                                    ),
                                shape = RoundedCornerShape(8.dp),
                            )
                            .clickable { opened = true }
                            .pointerHoverIcon(PointerIcon.Hand),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = abbr,
                        color = Color.White,
                    )
                }
                DropdownMenu(
                    expanded = opened,
                    onDismissRequest = { opened = false },
                    offset = DpOffset(0.dp, 8.dp),
                ) {
                    DropdownMenuItem(
                        text = { Text("Keluar") },
                        onClick = {
                            scope.launch {
                                // The end-session flow is awaited first, so the menu stays open
                                // and onLogout is skipped if it throws.
                                try {
                                    shellVm.startEndSessionFlowAndJoin()
                                    opened = false
                                    onLogout()
                                } catch (t: Throwable) {
                                    // Errors are passed to the shared handler rather than crashing
                                    // the coroutine.
                                    exceptionHandler.throws(t)
                                }
                            }
                        },
                    )
                }
            }
        }
    }
}
