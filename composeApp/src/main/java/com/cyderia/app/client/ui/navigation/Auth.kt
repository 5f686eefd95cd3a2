/*
 * Defines the auth nested graph, which starts at login. After login, the shell view model's
 * shouldSkipReferral decides whether the user goes to the referral screen or straight into the
 * main graph. Every path out of this graph ends at MainRoute with the auth entries removed from
 * the back stack.
 */
package com.cyderia.app.client.ui.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import com.cyderia.app.client.ui.LocalShellViewModel
import com.cyderia.app.client.ui.screen.auth.ReferralScreen
import com.cyderia.app.client.ui.screen.common.auth.LoginScreen

fun NavGraphBuilder.authGraph(navController: NavController) {
    navigation<AuthRoute>(startDestination = AuthRoute.Login) {
        composable<AuthRoute.Login> {
            val shellViewModel = LocalShellViewModel.current
            LoginScreen(
                onLoginSuccess = {
                    // Go straight to the main graph when the referral step can be skipped.
                    val target = if (shellViewModel.shouldSkipReferral())
                        MainRoute
                    else
                        AuthRoute.Referral
                    navController.navigate(target) {
                        // Inclusive popUpTo on the graph route removes Login and the AuthRoute
                        // graph entry itself, so Back from the next screen cannot return to login.
                        popUpTo(AuthRoute) { inclusive = true }
                    }
                },
            )
        }

        // Success and skip behave the same: both enter MainRoute and drop the whole auth graph
        // from the back stack.
        composable<AuthRoute.Referral> {
            ReferralScreen(
                onSuccess = {
                    navController.navigate(MainRoute) {
                        popUpTo(AuthRoute) { inclusive = true }
                    }
                },
                onSkip = {
                    navController.navigate(MainRoute) {
                        popUpTo(AuthRoute) { inclusive = true }
                    }
                },
            )
        }
    }
}
