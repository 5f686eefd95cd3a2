package com.cyderia.app.client.ui.component

import androidx.compose.runtime.Composable

/**
 * Empty default: runs inside the ButtonScope but emits no icon or label.
 */
val buttonContent: @Composable ButtonScope.() -> Unit = {}

/**
 * Also emits nothing into the ButtonScope.
 */
val secondaryButtonContent: @Composable ButtonScope.() -> Unit = {}
