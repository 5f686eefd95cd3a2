/*
 * Copies plain text to the desktop system clipboard through AWT.
 */
package com.cyderia.app.client.module

import java.awt.Toolkit
import java.awt.datatransfer.Clipboard
import java.awt.datatransfer.StringSelection

class ClipboardManager {
    fun copyToClipboard(text: String) {
        val clipboard: Clipboard = Toolkit.getDefaultToolkit().systemClipboard
        val stringSelection = StringSelection(text)
        // The selection is passed as its own ClipboardOwner, so it is the object told when other
        // content later replaces it.
        clipboard.setContents(stringSelection, stringSelection)
    }
}
