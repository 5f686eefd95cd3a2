/*
 * Shows a referral-code card, either on its own or inside a dismissible dialog, with a copy button
 * and a decorative image that overhangs the card's top-left corner. ShareReferralPopup wraps
 * ShareReferralCard in a Dialog and passes the same dismiss callback to the card's close button.
 * The card gets a ClipboardManager through Koin and keeps a local isCopied flag. A successful copy
 * sets the flag, which switches the button label. An effect keyed on the flag clears it after two
 * seconds.
 */
package com.cyderia.app.client.ui.component.referral

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.cyderia.app.client.module.ClipboardManager
import com.cyderia.app.client.ui.component.CloseButton
import com.cyderia.app.client.ui.component.Icon
import com.cyderia.app.client.ui.component.Message
import com.cyderia.app.client.ui.component.PrimaryButton
import com.cyderia.app.client.ui.component.SelectableText
import com.cyderia.app.client.ui.component.overlayed
import com.cyderia.app.client.ui.theme.theme

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.copy
import velsadex.composeapp.generated.resources.gift_referral_img

import kotlinx.coroutines.delay

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/** @param referralCode The code that will be displayed and copied. */
@Composable
fun ShareReferralPopup(onDismiss: () -> Unit, referralCode: String = "") {
    // Back press, an outside tap and the card's close button all call the same onDismiss callback,
    // so callers handle one exit path.
    Dialog(
        onDismiss,
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
    ) {
        // The referral code passes through unchanged, so the default empty string gives an empty
        // code box.
        ShareReferralCard(onClose = onDismiss, referralCode = referralCode)
    }
}

/**
 * The width is fixed at 556dp, but modifier is applied first, so callers can add positioning or
 * padding around it.
 */
@Composable
fun ShareReferralCard(
    modifier: Modifier = Modifier,
    onClose: () -> Unit = {},
    referralCode: String = ""
) {
    // Resolved from the Koin graph on each composition, so a ClipboardManager binding must exist
    // or composition fails.
    val clipboardManager: ClipboardManager = koinInject()

    // The flag is local to this card and is lost when the card leaves composition, such as when
    // the dialog closes.
    var isCopied by remember { mutableStateOf(false) }
    // The effect restarts only when isCopied changes. A second copy while the flag is still true
    // does not reset the two-second timer.
    LaunchedEffect(isCopied) {
        if (isCopied) {
            delay(2000)
            isCopied = false
        }
    }

    // The lambda is rebuilt only when the manager or the code changes. It writes the delegated
    // state, so each write still reaches the current isCopied.
    val copyToClipboard: () -> Unit = remember(clipboardManager, referralCode) {
        {
            // A throwing copy is swallowed. isCopied stays false, so the label stays on the
            // uncopied text and nothing else reports the failure.
            runCatching {
                clipboardManager.copyToClipboard(referralCode)
            }.onSuccess {
                isCopied = true
            }
        }
    }

    // These three sizes set the content spacing and also position the overlapping image and close
    // button.
    val cardPadding = 24.dp
    val cardColumnGap = 16.dp
    // With the values here this is 40 + 16 + 24 = 80dp of top space. It leaves room for the image
    // that hangs over the card.
    val cardTopPadding = 40.dp + cardColumnGap + cardPadding

    // The image is 121dp tall, which is more than the 80dp top padding, so the else branch below
    // runs.
    val imageHeight = 121.dp

    // The Box stacks its children in order, so the image, drawn last, sits above the card and the
    // close button.
    Box(modifier = modifier.width(556.dp)) {
        // Card utama di bawah
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.medium,
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = cardPadding)
                    .padding(top = cardTopPadding, bottom = cardPadding),
                verticalArrangement = Arrangement.spacedBy(cardColumnGap)
            ) {
                // Judul
                Text(
                    text = "Bagikan Kode Referral",
                    color = Color.Black,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )

                // Konten deskripsi
                Text(
                    buildAnnotatedString {
                        append("Dapatkan ")
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            append("10 Kredit")
                        }
                        append(" setiap kali kode referal Anda digunakan untuk mendaftar di Medinara.")
                    },
                    color = Color.Black,
                    fontSize = 16.sp,
                    letterSpacing = 0.sp,
                    textAlign = TextAlign.Start,
                    lineHeight = 1.5.em
                )

                // Kotak kode referral
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            BorderStroke(1.dp, theme.primary.tinted.border.idle),
                            RoundedCornerShape(8.dp)
                        )
                        .background(theme.primary.tinted.container.idle)
                        .padding(3.dp)
                ) {
                    // The 13dp horizontal padding plus the Box's 3dp inset puts the code 16dp from
                    // the border.
                    SelectableText(
                        text = referralCode,
                        fontSize = 18.sp,
                        lineHeight = 1.5.em,
                        modifier = Modifier
                            .padding(horizontal = 16.dp - 3.dp, vertical = 0.dp)
                            .align(Alignment.CenterStart)
                    )
                    // The button is aligned to the same Box as the text, so it overlaps the row's
                    // right end rather than taking its own column.
                    PrimaryButton(
                        onClick = copyToClipboard,
                        modifier = Modifier.align(Alignment.CenterEnd)
                    ) {
                        Icon(icon = Res.drawable.copy)
                        // The label reads from isCopied, so it reverts by itself when the effect
                        // clears the flag.
                        Message(text = if (isCopied) "Disalin" else "Salin Kode")
                    }
                }
            }
        }

        // Tombol close — top right, card-level
        CloseButton(
            onClick = onClose,
            16.dp,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .overlayed(-32.dp - cardPadding, cardPadding),
        )

        // Gambar — kiri atas, sebagian di luar card.
        // Shift the image up so its bottom stays one column gap above the card content.
        val imageOffset = if (imageHeight <= cardTopPadding) {
            // This branch applies only when the image fits inside the top padding.
            0.dp
        } else {
            -(imageHeight - cardTopPadding + cardColumnGap)
        }

        // The image is 121dp tall and about 99dp wide (121 × 0.8181818). With the -57dp offset,
        // its bottom sits at 64dp, 16dp above content that starts at 80dp.
        Image(
            painter = painterResource(Res.drawable.gift_referral_img),
            contentDescription = "referal-img",
            modifier = Modifier
                .overlayed(cardPadding, imageOffset)
                .height(imageHeight)
                .aspectRatio(ratio = 0.8181818F)
        )
    }
}
