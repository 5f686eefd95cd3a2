/*
 * Shows a looping Lottie animation and keeps the user on the splash for at least
 * SPLASH_SCREEN_DURATION, then passes a route to onComplete based on the shell view model's auth
 * state. One effect sets a local flag once the delay ends. A second effect, keyed on that flag and
 * the collected auth state, navigates once both are ready: Done leads to MainRoute, and any other
 * non-Init state leads to AuthRoute.
 */
package com.cyderia.app.client.ui.screen.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyderia.app.client.ui.AuthState
import com.cyderia.app.client.ui.LocalShellViewModel
import com.cyderia.app.client.ui.navigation.AuthRoute
import com.cyderia.app.client.ui.navigation.MainRoute
import io.github.alexzhirkevich.compottie.LottieCompositionSpec
import io.github.alexzhirkevich.compottie.rememberLottieComposition
import io.github.alexzhirkevich.compottie.rememberLottiePainter
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

/**
 * This is the minimum display time; the splash stays up this long even if auth resolves sooner.
 */
val SPLASH_SCREEN_DURATION = 3.seconds

@Composable
fun SplashScreen(
    onComplete: (Any) -> Unit = {},
) {
    val shellViewModel = LocalShellViewModel.current
    val authState by shellViewModel.authState.collectAsState()

    val composition by rememberLottieComposition { LottieCompositionSpec.JsonString(lottieJson) }
    var delayed by remember { mutableStateOf(false) }

    // Keyed on Unit, so the delay starts once when the splash enters composition and is cancelled
    // if it leaves early.
    LaunchedEffect(Unit) {
        delay(SPLASH_SCREEN_DURATION)
        delayed = true
    }

    // Navigate once the minimum splash time has passed and the auth state is known.
    LaunchedEffect(delayed, authState) {
        // Init means auth is still unknown. If auth resolves at 1s, navigation waits for the flag
        // at 3s. If it resolves at 5s, navigation happens at 5s.
        if (delayed && authState != AuthState.Init) {
            if (authState is AuthState.Done) {
                onComplete(MainRoute)
            } else {
                // Every resolved state other than Done sends the user to the auth flow.
                onComplete(AuthRoute)
            }
        }
    }

    Box(
        modifier = Modifier.fillMaxSize().padding(horizontal = 48.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Loop the animation indefinitely.
            Image(
                painter = rememberLottiePainter(composition = composition, iterations = Int.MAX_VALUE),
                "Lottie animation",
            )
        }
    }
}
