/*
 * Shows a referral-code entry card over a gradient background and takes all of its behaviour from
 * a ReferralViewModel's uiState. The typed code is kept only in local Compose state. It is passed
 * to the view model's submit when the primary button is pressed in the Idle state. The message
 * text, whether the input is enabled, which buttons appear, the button label and the spinner are
 * all derived from the current uiState. The screen is left only through the caller-supplied
 * onSuccess and onSkip callbacks.
 */
package com.cyderia.app.client.ui.screen.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.BorderStroke
import org.jetbrains.compose.resources.painterResource
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel
import com.cyderia.app.client.module.format.toRoundedDisplay
import com.cyderia.app.client.ui.component.DotPattern
import com.cyderia.app.client.ui.component.InputTextField
import com.cyderia.app.client.ui.component.Loading
import com.cyderia.app.client.ui.component.Message
import com.cyderia.app.client.ui.component.OutlinedSecondaryButton
import com.cyderia.app.client.ui.component.PrimaryButton
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.gradient_background
import velsadex.composeapp.generated.resources.cyderia
import kotlinx.coroutines.launch

/**
 * Layar untuk masukkan kode referral.
 *
 * @param codeLength panjang kode referral (digit), untuk info di UI.
 * @param onSuccess dipanggil saat user klik "Lanjutkan" setelah kode berhasil diaplikasikan.
 * @param onSkip dipanggil saat user klik "Lewati" (skip referral).
 */
@Composable
fun ReferralScreen(
    codeLength: Int = 7,
    onSuccess: () -> Unit = {},
    onSkip: () -> Unit = {},
) {
    // koinViewModel resolves the instance through Koin for the current ViewModelStoreOwner, so
    // recompositions reuse the same view model and its state.
    val referralViewModel = koinViewModel<ReferralViewModel>()
    // Every emission of uiState recomposes this function, and each check below reads the latest
    // value through this delegate.
    val uiState by referralViewModel.uiState.collectAsState()

    // The code lives here, not in the view model, so it is lost if this composable leaves the
    // composition, because remember does not outlive that.
    var referralCode by remember { mutableStateOf("") }

    // Coroutines started from this scope are cancelled when the screen leaves composition, so work
    // launched by the primary button does not outlive the screen.
    val scope = rememberCoroutineScope()
    // Because the effect is keyed on the text, it runs once on first composition and again after
    // every edit. It reads uiState at that moment, so an error stays on screen until the user
    // changes the code.
    LaunchedEffect(referralCode) {
        // hapus state error saat code berubah
        if (uiState is ReferralUiState.Error) referralViewModel.clearError()
    }

    // Children are drawn in order, so the dot pattern and the card appear above the background
    // image.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Crop fills the whole box without distorting the image and cuts off whatever overflows.
        Image(
            painter = painterResource(Res.drawable.gradient_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = androidx.compose.ui.layout.ContentScale.Crop
        )
        // Pattern titik di separuh bawah layar
        DotPattern(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.5f) // 50% height
                .align(Alignment.BottomCenter) // bottom of Box
        )

        // Kartu untuk konten referral
        Card(
            modifier = Modifier
                .align(Alignment.Center)
                .width(600.dp)
                .padding(28.dp),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            border = BorderStroke(Dp.Hairline, MaterialTheme.colorScheme.outline)
        ) {
            Column(
                modifier = Modifier
                    .padding(24.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(Res.drawable.cyderia),
                    contentDescription = "logo-cyderia",
                    modifier = Modifier.size(194.dp, 48.dp),
                )

                Spacer(modifier = Modifier.height(32.dp))

                Text(
                    text = "Masukkan Kode Referal",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.Black,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Start
                )

                Spacer(modifier = Modifier.height(16.dp))

                // The same text is passed as both the helper text and the error message.
                // Pending maps to an empty string, so no hint shows during the request. Any other
                // state without its own branch shows the "Masukkan N digit" hint, where codeLength
                // = 7 gives "Masukkan 7 digit kode referral".
                val referralMessage = when (val state = uiState) {
                    is ReferralUiState.Error -> state.message
                    is ReferralUiState.Success -> {
                        "Kode Referral berhasil diaplikasikan. Klik Lanjutkan untuk mendapatkan ${state.awarded.toRoundedDisplay()} Kredit."
                    }
                    // Pending is compared by equality rather than with is, as a single value. Idle
                    // and Confirmed are handled the same way below.
                    ReferralUiState.Pending -> ""
                    else -> "Masukkan $codeLength digit kode referral"
                }

                // The input locks once the code is accepted (Success or Confirmed). It stays
                // editable while Pending, and isError turns on only for Error.
                InputTextField(
                    value = referralCode,
                    onValueChange = {
                        referralCode = it
                    },
                    placeholder = "kode referral",
                    helperText = referralMessage,
                    errorMessage = referralMessage,
                    enabled = uiState !is ReferralUiState.Success && uiState != ReferralUiState.Confirmed,
                    isError = uiState is ReferralUiState.Error,
                )

                Spacer(modifier = Modifier.height(16.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // The skip button is removed after acceptance, which leaves Lanjutkan as the
                    // only way forward. During Pending it stays visible but disabled, so the user
                    // cannot skip while a request is in flight.
                    if (uiState !is ReferralUiState.Success && uiState != ReferralUiState.Confirmed) {
                        // skipReferral is called on the view model first, and the caller's onSkip
                        // runs after it, in that order.
                        OutlinedSecondaryButton(
                            onClick = {
                                referralViewModel.skipReferral()
                                onSkip()
                            },
                            enabled = uiState != ReferralUiState.Pending,
                            content = skipButtonLabel,
                        )
                    }

                    Spacer(Modifier.width(8.dp))

                    // One button serves both steps. In Success the click calls onSuccess, and in
                    // Idle it submits the typed code. In Error or Confirmed the click does
                    // nothing. For example, typing ABC1234 and pressing Kirim in Idle calls
                    // submit("ABC1234"). The button is disabled during Pending, so a second submit
                    // cannot start while one is running.
                    PrimaryButton(
                        onClick = {
                            scope.launch {
                                // The state is read when the coroutine runs, not when the button
                                // was last drawn.
                                if (uiState is ReferralUiState.Success) onSuccess()
                                else if (uiState == ReferralUiState.Idle) referralViewModel.submit(referralCode)
                            }
                        },
                        enabled = uiState != ReferralUiState.Pending
                    ) {

                        // The spinner shows only while Pending, which is also the only time this
                        // button is disabled.
                        Loading(loading = uiState == ReferralUiState.Pending)
                        // Before acceptance the label is Kirim; in Success and Confirmed it reads
                        // Lanjutkan, matching the click going to onSuccess instead of submit.
                        Message(
                            if (uiState !is ReferralUiState.Success && uiState != ReferralUiState.Confirmed)
                                "Kirim" else "Lanjutkan"
                        )
                    }
                }
            }
        }
    }
}
