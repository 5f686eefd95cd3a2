package com.cyderia.app.client.ui.component.shell

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyderia.app.client.ui.component.IconButton
import com.cyderia.app.client.ui.component.IconButtonSizing
import com.cyderia.app.client.ui.theme.theme
import org.jetbrains.compose.resources.DrawableResource

/** Small icon button with the primary subtle-blended accent. */
@Composable
fun NavigatorButton(
    icon: DrawableResource,
    onClick: () -> Unit = {},
    enabled: Boolean = true,
    loading: Boolean = false,
    modifier: Modifier = Modifier,
) = IconButton(
    icon = icon, onClick = onClick,
    theme = theme.primary.subtleBlended, shape = RoundedCornerShape(6.dp),
    sizing = IconButtonSizing(34.dp, 20.dp), enabled = enabled, loading = loading,
    modifier = Modifier.padding(0.dp).then(modifier),
)
