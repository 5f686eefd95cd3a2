/*
 * Holds two button contents for the note screen, each a ButtonScope-receiver lambda that only
 * calls Message with a string and passes no TextStyle, unlike the action-sheet rows. The backing
 * vars are private and never reassigned.
 */
package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.runtime.Composable

import com.cyderia.app.client.ui.component.ButtonScope
import com.cyderia.app.client.ui.component.Message

internal object NoteScreenLabels {
    private var _transcriptionLabel: @Composable ButtonScope.() -> Unit = {
        Message("Transkripsi")
    }

    /**
     * Outlined button content: the "Transkripsi" label.
     */
    @JvmStatic
    internal val transcriptionLabel: @Composable ButtonScope.() -> Unit get() = _transcriptionLabel

    private var _soapLabel: @Composable ButtonScope.() -> Unit = {
        Message("Analisis SOAP")
    }

    /**
     * Outlined button content: the "Analisis SOAP" label.
     */
    @JvmStatic
    internal val soapLabel: @Composable ButtonScope.() -> Unit get() = _soapLabel
}
