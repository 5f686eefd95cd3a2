/*
 * Shows the login screen: a cropped gradient background, a dot pattern over the lower half, and a
 * centered card with the logo, a login button and an error line. The auth state comes from the
 * shell view model taken from a composition local, and the screen recomposes whenever that state
 * flow emits. The button asks the view model to start the auth flow. When the state later becomes
 * Done, a keyed effect calls onLoginSuccess; when it becomes Error, the card shows the result's
 * message.
 */
package com.cyderia.app.client.ui.screen.desktop.auth

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cyderia.app.client.ui.AuthState
import com.cyderia.app.client.ui.LocalShellViewModel
import com.cyderia.app.client.ui.component.DotPattern
import com.cyderia.app.client.ui.component.PrimaryButton

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.cyderia
import velsadex.composeapp.generated.resources.gradient_background

import org.jetbrains.compose.resources.painterResource

@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit = {},
) {
    // The view model is read from the composition, not passed in, so this screen must be composed
    // below whatever provides LocalShellViewModel.
    val viewModel = LocalShellViewModel.current
    val authState by viewModel.authState.collectAsState()
    // Value captured for this composition, used by the card content below
    val stateSnapshot = authState

    // Keyed on the state, so the effect reruns only when the state changes. If the state is
    // already Done on first composition, the callback fires at once, and recomposing with the same
    // state does not fire it again.
    LaunchedEffect(authState) {
        if (authState is AuthState.Done) onLoginSuccess()
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Decorative only, hence the null content description; Crop fills the whole box and may
        // cut off edges.
        Image(
            painter = painterResource(Res.drawable.gradient_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // Declared after the background, so it draws on top of it: full width, half the height,
        // anchored to the bottom.
        DotPattern(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.5f).align(Alignment.BottomCenter))

        // The 24dp padding keeps the card off the window edges when the window is narrower than
        // the card.
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(24.dp),
        ) {
            Card(
                modifier = Modifier.align(Alignment.Center).width(405.dp),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                border = BorderStroke(width = Dp.Hairline, color = MaterialTheme.colorScheme.outline),
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(32.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Image(
                        painter = painterResource(Res.drawable.cyderia),
                        contentDescription = "logo-cyderia",
                        modifier = Modifier.size(width = 194.dp, height = 48.dp),
                    )
                    Spacer(Modifier.height(32.dp))
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        // Every click calls startAuthFlow; this code does not disable the button
                        // while a flow is running.
                        PrimaryButton(
                            onClick = { viewModel.startAuthFlow() },
                            content = LoginScreenLabels.loginButtonLabel,
                        )

                        // A delegated property cannot be smart-cast, so the local copy is what
                        // lets the code read result.message here.
                        if (stateSnapshot is AuthState.Error) {
                            Text(
                                text = stateSnapshot.result.message,
                                color = Color.Red,
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}
