/*
 * Describes how an exception is shown. By default it has no title, message or icon, hides the
 * stack trace and uses a dialog.
 */
package com.cyderia.app.client.ui.screen.common.main

import org.jetbrains.compose.resources.DrawableResource

interface ExceptionUI {
    val title: String? get() = null
    val msg: String? get() = null
    val icon: DrawableResource? get() = null
    val hideStackTrace: Boolean get() = true
    val useDialog: Boolean get() = true
}
