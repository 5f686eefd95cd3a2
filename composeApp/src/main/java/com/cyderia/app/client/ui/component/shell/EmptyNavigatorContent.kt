package com.cyderia.app.client.ui.component.shell

import androidx.compose.runtime.Composable

// Navigator content that renders nothing.
val emptyNavigatorContent: @Composable NavigatorScope.() -> Unit = {
}
