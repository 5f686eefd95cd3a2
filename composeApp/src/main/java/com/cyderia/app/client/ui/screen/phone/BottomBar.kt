/*
 * Draws the phone layout's bottom bar as a centred, width-capped row of equal-weight slots: the
 * recordings entry, two entries with no action, a gradient add button that opens the recorder, and
 * a profile avatar. Route taps are passed to the caller through onClick, and the recordings entry
 * is highlighted only while the route is List or Note. The profile slot sets local state that
 * shows a ProfileActionSheet, whose logout runs the view model's end-session flow in a coroutine
 * before calling onLogout. The Item overloads nest: the drawable version supplies an icon, the
 * titled version stacks icon and caption, and the innermost one sets the content colour.
 */
package com.cyderia.app.client.ui.screen.phone

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.client.ui.component.GradientIconButton
import com.cyderia.app.client.ui.component.IconButtonSizing
import com.cyderia.app.client.ui.LocalShellViewModel
import com.cyderia.app.client.ui.screen.phone.main.ProfileActionSheet
import com.cyderia.app.client.ui.screen.phone.main.SinglePaneRoute
import com.cyderia.app.client.ui.theme.addButtonSet
import com.cyderia.app.client.ui.theme.avatarSet
import com.cyderia.app.client.ui.theme.theme
import com.cyderia.app.shared.model.User
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.add_2
import velsadex.composeapp.generated.resources.graphic_eq
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomBar(
    route: SinglePaneRoute? = null,
    onClick: (SinglePaneRoute) -> Unit = {},
    onLogout: () -> Unit = {},
    modifier: Modifier = Modifier.fillMaxSize(),
) {
    // Failures from the logout coroutine are handed to this handler instead of escaping the launch
    // block.
    val exceptionHandler: ExceptionHandler = koinInject()

    val scope = rememberCoroutineScope()
    val viewModel = LocalShellViewModel.current
    // collectAsState recomposes the bar on every emission of the view model's user flow, including
    // null.
    val user by viewModel.user.collectAsState()
    // Keeps the last non-null user so the bar can still render when the user is cleared
    var memoizedUser by remember { mutableStateOf(user ?: User()) }
    // Keyed on user so it reruns on each new value; a null emission skips the assignment, leaving
    // the previous name, email and credit in place.
    LaunchedEffect(user) { user?.let { memoizedUser = it } }
    // First character of the name as a string, so "Ayu" gives "A"; an empty name gives "" and the
    // avatar shows no letter.
    val userInit = memoizedUser.name.firstOrNull()?.toString().orEmpty()
    var isShowingProfileSheet by remember { mutableStateOf(false) }
    // Remembered outside the if below, so the same sheet state is reused each time the sheet is
    // shown again.
    val profileState = rememberModalBottomSheetState()
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The 390dp cap stops the five weighted slots from spreading across wide screens, while
        // the outer Box keeps the row centred.
        Row(
            modifier = Modifier.widthIn(max = 390.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            BarButton(
                onClick = { onClick(SinglePaneRoute.List) }
            ) {
                Item(
                    title = "Rekaman",
                    icon = Res.drawable.graphic_eq,
                    isActive = route is SinglePaneRoute.List || route is SinglePaneRoute.Note,
                )
            }
            BarButton(content = referralItem)
            // The add button gets its own weighted slot instead of a BarButton, so it is never
            // dimmed and keeps its own click handler.
            Box(modifier = Modifier.fillMaxHeight().weight(1f), contentAlignment = Alignment.Center) {
                GradientIconButton(
                    icon = Res.drawable.add_2,
                    onClick = { onClick(SinglePaneRoute.Recorder) },
                    theme = theme.primary.solid,
                    sizing = IconButtonSizing(icon = 24.dp),
                    modifierSet = addButtonSet,
                )
            }
            BarButton(content = creditItem)
            // Both the slot and the avatar button inside it set the flag, so a tap anywhere in the
            // slot opens the sheet.
            BarButton(
                onClick = { isShowingProfileSheet = true },
            ) {
                Item(
                    title = "Profil",
                    icon = {
                        GradientIconButton(
                            onClick = { isShowingProfileSheet = true },
                            modifierSet = avatarSet,
                            modifier = Modifier.size(24.dp),
                        ) {
                            Text(
                                userInit,
                                color = Color.White,
                                fontSize = 10.8.sp,
                            )
                        }
                    }
                )
            }
        }
    }
    // The sheet is composed only while the flag is true; dismissing clears the flag and removes
    // it.
    if (isShowingProfileSheet) ProfileActionSheet(
        state = profileState,
        name = memoizedUser.name,
        email = memoizedUser.email,
        initial = userInit,
        credit = memoizedUser.credit,
        onLogout = {
            scope.launch {
                try {
                    // Suspends until the end-session flow completes; the flag is cleared and
                    // onLogout called only if it returns normally, so on a throw the sheet stays
                    // open.
                    viewModel.startEndSessionFlowAndJoin()
                    isShowingProfileSheet = false
                    onLogout()
                } catch (e: Throwable) {
                    exceptionHandler.throws(e)
                }
            }
        },
        onDismiss = { isShowingProfileSheet = false },
    )
}

@Composable
private fun RowScope.BarButton(
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit = {},
) {
    Box(
        // Buttons without an action are shown dimmed
        modifier = Modifier.fillMaxHeight().weight(1f).let {
            // A slot with a click action becomes clickable; one without gets 50% alpha and no
            // click handling.
            if (onClick != null) it.clickable(onClick = onClick)
            else it.alpha(0.5f)
        },
        contentAlignment = Alignment.Center,
        content = { content() }
    )
}

@Composable
private fun Item(
    title: String,
    isActive: Boolean = false,
    icon: @Composable () -> Unit = {},
) {
    // Wrapping the column in the colour-providing overload gives the icon and the caption the same
    // LocalContentColor.
    Item(isActive) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp),
            content = {
                icon()
                Text(
                    text = title,
                    color = LocalContentColor.current,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 1.5.em,
                )
            }
        )
    }
}

@Composable
private fun Item(
    isActive: Boolean = false,
    content: @Composable () -> Unit = {},
) {
    // Active entries use the lighter primary text colour and inactive ones the light text colour,
    // both read from the current theme.
    val color =
        if (isActive) theme.textPrimary.lighter
        else theme.text.light
    CompositionLocalProvider(
        LocalContentColor provides color,
        content = { content() }
    )
}

@Composable
internal fun Item(
    title: String,
    icon: DrawableResource,
    isActive: Boolean = false,
) {
    // Material3 Icon tints with LocalContentColor by default, so the drawable follows the active
    // or inactive colour; contentDescription is null because the caption beside it names the item.
    Item(title, isActive) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
    }
}
