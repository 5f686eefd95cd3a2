/*
 * Renders nothing, so a note detail bar slot can stay empty.
 */
package com.cyderia.app.client.ui.component.note

import androidx.compose.runtime.Composable

val noteDetailBarEmpty: @Composable ()->Unit = { }
