package com.cyderia.app.client.ui.component

import androidx.compose.runtime.Composable

/**
 * Empty default: nothing is added to the ButtonScope when this content runs.
 */
val gradientButtonContent: @Composable ButtonScope.() -> Unit = {}
