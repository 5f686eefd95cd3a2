/*
 * Serializable route objects that identify the main graph and its single screen.
 */
package com.cyderia.app.client.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object MainRoute {
    @Serializable object Main
}
