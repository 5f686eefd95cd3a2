package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * No-op content holders. Every Modifier argument is ignored, so nothing is drawn and any modifier
 * passed in has no effect.
 */
internal object `ComposableSingletons$ShellKt` {
    // Cache variables
    private var f__0: @Composable (Modifier) -> Unit = {}

    /**
     * Empty content that ignores the given modifier.
     */
    @JvmStatic
    internal val `lambda$_1205330891`: @Composable (Modifier) -> Unit get() = f__0

    // Cache variables
    private var fd_1: @Composable ShellScope.(Modifier) -> Unit = {}

    /**
     * Empty shell content that ignores the given modifier.
     */
    @JvmStatic
    internal val `lambda$_921862800`: @Composable ShellScope.(Modifier) -> Unit get() = fd_1

    // Cache variables
    private var fd_2: @Composable ColumnScope.() -> Unit = {}

    /**
     * Empty column content.
     */
    @JvmStatic
    internal val `lambda$_1122012209`: @Composable ColumnScope.() -> Unit get() = fd_2
}
