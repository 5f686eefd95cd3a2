/*
 * Builds the app's Compose root. Entrypoint gets an ExceptionHandler from the current Koin scope
 * and collects its flow as state. If startup failed, it shows only an error screen. Otherwise it
 * wraps App in an ErrorBoundary that is fed the collected exception. App provides a ShellViewModel
 * and a nav controller as composition locals, then hosts the splash, auth and main graphs.
 */
package com.cyderia.app

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.client.ui.LocalNavController
import com.cyderia.app.client.ui.LocalShellViewModel
import com.cyderia.app.client.ui.ShellViewModel
import com.cyderia.app.client.ui.navigation.SplashRoute
import com.cyderia.app.client.ui.navigation.authGraph
import com.cyderia.app.client.ui.navigation.mainGraph
import com.cyderia.app.client.ui.navigation.splashGraph
import com.cyderia.app.client.ui.screen.common.main.ErrorBoundary
import com.cyderia.app.client.ui.screen.common.main.ErrorScreen
import com.cyderia.app.client.ui.theme.CyderiaTheme
import org.koin.compose.currentKoinScope
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun Entrypoint(startupResult: Result<Unit> = Result.success(Unit)) {
    val scope = currentKoinScope()

    // Keyed on the Koin scope, so the handler is looked up again only when the scope changes.
    val exceptionHandler = remember(scope) { scope.get<ExceptionHandler>() }
    // The value is a pair: first holds the error and second an id, which is turned into a string
    // for the boundary.
    val exception by exceptionHandler.flow.collectAsState()

    CyderiaTheme(false) {
        Scaffold(
            containerColor = Color.White
        ) { paddingValues ->
            // A failed startup replaces the whole app with the error screen
            startupResult.exceptionOrNull()?.let { error ->
                ErrorScreen(error)
                // Returning from the Scaffold lambda means ErrorBoundary and App are never
                // composed after a failed startup.
                return@Scaffold
            }

            ErrorBoundary(
                exception = exception?.first,
                id = exception?.second?.toString(),
                onDismissRequest = exceptionHandler::clear
            ) {
                App()
            }
        }
    }
}
@Composable
fun App() {
    val shellViewModel = koinViewModel<ShellViewModel>()
    val navController = rememberNavController()

    // Screens in the graphs below can read these locals only because they are composed inside this
    // provider.
    CompositionLocalProvider(
        LocalShellViewModel provides shellViewModel,
        LocalNavController provides navController
    ) {
        // SplashRoute is the start destination, so the splash graph is shown first.
        NavHost(navController, SplashRoute) {
            splashGraph(navController)
            authGraph(navController)
            mainGraph(navController)
        }
    }
}
