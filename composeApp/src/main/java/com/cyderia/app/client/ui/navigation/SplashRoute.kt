/*
 * Serializable type-safe route keys, with SplashRoute naming the nested graph and Splash its
 * single destination.
 */
package com.cyderia.app.client.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object SplashRoute {
    @Serializable
    data object Splash
}
