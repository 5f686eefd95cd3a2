package com.cyderia.app.client.module

import java.awt.Desktop
import java.net.URI

/**
 * Opens pages in the system browser.
 */
class Browser {
    fun openUrl(url: String) = Desktop.getDesktop().browse(URI(url))
}
