/*
 * Defines the main nested graph, which holds only the main screen. Logging out sends the user to
 * SplashRoute.
 */
package com.cyderia.app.client.ui.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import com.cyderia.app.client.ui.screen.common.main.MainScreen

fun NavGraphBuilder.mainGraph(navController: NavController) {
    navigation<MainRoute>(startDestination = MainRoute.Main) {
        composable<MainRoute.Main> {
            MainScreen(
                onLogout = {
                    navController.navigate(SplashRoute) {
                        // Popping MainRoute inclusively removes every main-graph entry, so Back
                        // after logout cannot reopen the signed-in screen.
                        popUpTo(MainRoute) { inclusive = true }
                    }
                },
            )
        }
    }
}
