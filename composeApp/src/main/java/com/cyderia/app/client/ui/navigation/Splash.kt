/*
 * Sets up the splash navigation graph, whose only destination is SplashRoute.Splash. It passes
 * SplashScreen a callback that navigates to any route it is given.
 */
package com.cyderia.app.client.ui.navigation

import androidx.compose.runtime.remember
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import com.cyderia.app.client.ui.screen.splash.SplashScreen

fun NavGraphBuilder.splashGraph(navController: NavController) {
    navigation<SplashRoute>(startDestination = SplashRoute.Splash) {
        composable<SplashRoute.Splash> {
            // Leaving the splash removes the whole splash graph from the back stack.
            val onNavigate = remember(navController) {
                { route: Any ->
                    navController.navigate(route) {
                        popUpTo(SplashRoute) { inclusive = true }
                    }
                }
            }
            // The callback is remembered per navController, so SplashScreen gets the same lambda
            // across recompositions.
            SplashScreen(onNavigate)
        }
    }
}
