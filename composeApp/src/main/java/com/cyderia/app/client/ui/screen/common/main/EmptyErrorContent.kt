package com.cyderia.app.client.ui.screen.common.main

import androidx.compose.runtime.Composable

// Composable content that renders nothing
internal val emptyErrorContent: @Composable () -> Unit = {}
