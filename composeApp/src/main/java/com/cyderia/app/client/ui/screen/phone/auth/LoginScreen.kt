/*
 * Builds the login screen as a stack of layers: a cropped full-screen background, then a column
 * with the logo, a two-colour tagline and an enlarged illustration, then a surface strip pinned to
 * the bottom that holds the login button. The button only calls startAuthFlow on the shared shell
 * view model. The screen collects that view model's authState, and a LaunchedEffect keyed on it
 * calls onLoginSuccess once the state becomes AuthState.Done. So control runs from the button
 * press, through the view model's state flow, back into this composable.
 */
package com.cyderia.app.client.ui.screen.phone.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContent
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.cyderia.app.client.ui.AuthState
import com.cyderia.app.client.ui.LocalShellViewModel
import com.cyderia.app.client.ui.component.PrimaryButton
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.cyderia
import velsadex.composeapp.generated.resources.login_background
import velsadex.composeapp.generated.resources.login_illustration
import org.jetbrains.compose.resources.painterResource

@Composable
fun LoginScreen(onLoginSuccess: () -> Unit = {}) {
    val density = LocalDensity.current
    val shellViewModel = LocalShellViewModel.current
    // collectAsState recomposes the screen on each new emission, which restarts the keyed effect
    // below.
    val authState by shellViewModel.authState.collectAsState()

    // 윈도우 인셋만큼 직접 패딩
    val safeInsetsPadding = WindowInsets.safeContent.asPaddingValues()

    // Call onLoginSuccess when auth flow completed
    LaunchedEffect(authState) {
        // Only Done triggers the callback; any other state leaves the effect with nothing to do.
        if (authState is AuthState.Done) {
            onLoginSuccess()
        }
    }

    // Wrap everything in BoxWithConstraints to get screen width
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .padding(safeInsetsPadding) // 인셋만큼 직접 패딩
    ) {
        // The constraints are measured after the safe-inset padding, so this pixel width excludes
        // the left and right insets.
        val screenWidthPx = constraints.maxWidth.toFloat()

        // Background image - center-aligned, fills full screen
        Image(
            painter = painterResource(Res.drawable.login_background),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop
        )
        // Later children of the Box draw over earlier ones, so this column sits above the
        // background image.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 18dp spacing from top
            Spacer(modifier = Modifier.height(18.dp))
            // The 60dp side padding narrows the logo, and fillMaxWidth scales the logo to the
            // width that remains.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 60.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painter = painterResource(Res.drawable.cyderia),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            // Text below logo - 36.37dp gap
            Spacer(modifier = Modifier.height(36.37.dp))

            // Tagline text
            val tagline = buildAnnotatedString {
                // The outer span sets size, weight and spacing for all three lines; the inner
                // spans add only colour or gradient.
                withStyle(
                    SpanStyle(
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.05.em
                    )
                ) {
                    // The gradient brush covers only the first line of the tagline.
                    withStyle(
                        SpanStyle(
                            brush = Brush.linearGradient(
                                colors = listOf(
                                    Color(0xFF04FA9E),
                                    Color(0xFF00C8F1)
                                )
                            )
                        )
                    ) {
                        append("Fokus Saja Konsultasi\n")
                    }
                    withStyle(SpanStyle(color = Color(0xFF003A24))) {
                        append("dengan Pasien, cyderia\n")
                        append("yang Catat Semuanya")
                    }
                }
            }
            // With a 1.5em line height and 24sp text, each line is 36sp tall.
            Text(
                text = tagline,
                modifier = Modifier.padding(horizontal = 16.dp),
                textAlign = TextAlign.Center,
                lineHeight = 1.5.em
            )
            // Illustration: height capped to the screen-width-scaled image height,
            // then scaled up and shifted so it overflows its bounds
            val illustrationPainter = painterResource(Res.drawable.login_illustration)
            // Scales the image's intrinsic aspect ratio to the screen width. For example, a 1080px
            // width and a 1000×800 intrinsic size give 864px, which is 288dp at density 3.
            val illustrationHeight = with(density) {
                (screenWidthPx * illustrationPainter.intrinsicSize.height / illustrationPainter.intrinsicSize.width).toDp()
            }
            Image(
                painter = illustrationPainter,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = illustrationHeight)
                    .graphicsLayer {
                        // The scale grows the image by 50px across the width. At 1080px that is
                        // 1130/1080 ≈ 1.046.
                        val scale = (screenWidthPx +50f) / screenWidthPx
                        scaleX = scale
                        scaleY = scale
                        // For an 864px-tall layer the scaled height is about 904px, so about 40px
                        // is extra. The default layer origin is the centre, so scaling pushes the
                        // top up by half of that, and translating down by the full extra leaves
                        // the top about 20px lower than before.
                        val scaledHeight = size.height * scale
                        val extraHeight = scaledHeight - size.height
                        // This is a fixed 4px shift to the right, whatever the screen width.
                        translationX = 4f
                        translationY = extraHeight
                    },
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.Crop
            )
        }
        // This box is drawn last, so it covers the bottom of the illustration. The background is
        // applied before the padding, so the surface colour also fills the padded area.
        Box(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.surface)
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 24.dp)
                .align(Alignment.BottomCenter),
            contentAlignment = Alignment.TopStart
        ) {
            // The click starts the flow but does not navigate. Navigation waits for authState to
            // reach Done in the effect above.
            PrimaryButton(
                onClick = { shellViewModel.startAuthFlow() },
                modifier = Modifier.fillMaxWidth(),
                content = loginButtonLabel,
            )
        }
    }
}
