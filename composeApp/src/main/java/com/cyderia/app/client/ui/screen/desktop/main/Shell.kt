/*
 * Lays out the desktop main screen: an optional, drag-resizable sidebar of note and voice pairs
 * sits beside a column holding a top bar and caller-supplied content. The signed-in user comes
 * from the shell view model in the composition local and is collected as state, so a user change
 * recomposes the screen. Local remembered flags control sidebar visibility, sidebar width, the
 * referral popup and the credit dialog. The top bar and the content lambda both get callbacks that
 * flip those flags, and the popups render when their flag is true.
 */
package com.cyderia.app.client.ui.screen.desktop.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.ui.component.credit.CreditView
import com.cyderia.app.client.ui.component.referral.ShareReferralPopup
import com.cyderia.app.client.ui.component.shell.Sidebar
import com.cyderia.app.client.ui.component.shell.TopBar
import com.cyderia.app.client.ui.LocalShellViewModel
import com.cyderia.app.client.ui.theme.grey100

/**
 * Kotlin's `until` excludes the upper bound, so `last` is 349 and a dragged sidebar ends up
 * between 250 and 349 dp.
 */
val SIDEBAR_SIZE = 250 until 350

@Composable
fun Shell(
    notes: List<Pair<Note,Voice>> = listOf(),
    selectedNote:Pair<Note, Voice>? = null,
    onRecordSelect: (Pair<Note, Voice>) -> Unit = {},
    onNewRecord: () ->Unit = {},
    onLogout: () -> Unit = {},
    content: @Composable (onBuyCredit: () -> Unit) -> Unit = {}
) {
    val model = LocalShellViewModel.current
    // The user may be null, so the referral code and credit reads below go through safe calls.
    val user by model.user.collectAsState()

    val scope = rememberCoroutineScope()
    val interactionSource = remember { MutableInteractionSource() }
    val focusManager = LocalFocusManager.current
    var showCreditDialog by remember { mutableStateOf(false) }

    var showSidebar by remember { mutableStateOf(true) }

    // The same toggle goes to both Sidebar and TopBar, so either one can hide or show the sidebar.
    val sidebarToggle: () -> Unit = { showSidebar = !showSidebar }

    // The width is remembered outside the `showSidebar` branch, so hiding and showing the sidebar
    // keeps the last dragged width. It starts at 285 dp, which is inside SIDEBAR_SIZE.
    var masterWidth by remember { mutableStateOf(285.dp) }

    val referralPopup  = remember { mutableStateOf(false) }

    if(referralPopup.value)
    {
        // A null referral code becomes an empty string rather than the text "null".
        val referralCode = if(user?.referralCode!= null) user?.referralCode.toString() else ""
        ShareReferralPopup(onDismiss = { referralPopup.value=false},referralCode = referralCode)
    }
    // The click handler has no indication, so clicking blank space shows no ripple and only clears
    // focus, with force set to true, from any focused field.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .clickable(
                interactionSource,
                null,
                onClick = remember(focusManager) { { focusManager.clearFocus(true) } }
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {


        if(showSidebar) {
            Sidebar(
                masterWidth,
                notes,
                selectedNote,
                sidebarToggle,
                onRecordSelect,
                onNewRecord
            )

            // Drag handle for resizing the sidebar within SIDEBAR_SIZE
            Box(
                modifier = Modifier
                    .width(8.dp)
                    .fillMaxHeight()
                    .background(grey100)
                    .pointerInput(Unit) {
                        // `pointerInput(Unit)` starts this detector once, and it reads
                        // `masterWidth` through state on each drag event, so it never uses a stale
                        // width. Consuming each change marks the drag as handled for other pointer
                        // handlers.
                        detectDragGestures { change,dragAmount ->
                            change.consume()
                            with(dragAmount) {
                                // The horizontal drag comes in pixels and `toDp` turns it into dp
                                // using the pointer scope's density. For example, 285 dp plus a
                                // 100 dp drag clamps to 349 dp.
                                masterWidth=(masterWidth + this.x.toDp()).coerceIn(SIDEBAR_SIZE.first.dp, SIDEBAR_SIZE.last.dp)
                            }
                        }
                    }
                    .padding(2.dp)
                    .pointerHoverIcon(PointerIcon.Crosshair),
                contentAlignment = Alignment.Center
            ) {
                // This is the visible grip, centred in the 8 dp handle strip.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .background(MaterialTheme.colorScheme.surface)
                        .clip(RoundedCornerShape(10.dp))
                )
            }


        }


        Column(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopBar(showSidebar, sidebarToggle, onNewRecord, { referralPopup.value=true},{  showCreditDialog=true }, onLogout)
            // The content gets a callback so it can open the same credit dialog that the top bar
            // opens.
            content { showCreditDialog = true }
        }
    }



    // The dialog is composed after the Row and gets the possibly null user credit as is.
    if (showCreditDialog) {
        CreditView(user?.credit, onCloseView = { showCreditDialog=false })
    }
}
