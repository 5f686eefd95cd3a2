/*
 * Shows a fixed-size modal dialog for buying credit packages, with an image panel on the left and,
 * on the right, a title with a close button, a scrollable list of packages and a payment button.
 * The composable keeps no selection state of its own. The caller passes selectedPackage, row
 * clicks are reported back through onSelectPackage, and the highlight moves only when the caller
 * recomposes with a new selection. The caller also reports an in-flight payment through
 * isCreatingPayment, which disables the payment button and changes its label. The close button and
 * the dialog's own dismiss both end in onDismissRequest.
 */
package com.cyderia.app.client.ui.component.credit

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.cyderia.app.client.ui.component.Button
import com.cyderia.app.client.ui.component.CloseButton
import com.cyderia.app.client.ui.component.Message
import com.cyderia.app.client.ui.component.PrimaryButton
import com.cyderia.app.client.ui.theme.asSet
import com.cyderia.app.client.ui.theme.blue500
import com.cyderia.app.client.ui.theme.grey700
import com.cyderia.app.client.ui.theme.theme
import com.cyderia.app.client.ui.theme.toStroke
import com.cyderia.app.client.module.format.formatToThousands
import com.cyderia.app.shared.model.CreditPackages
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.credit_dialog_image
import org.jetbrains.compose.resources.painterResource

/**
 * Packages are drawn in the order of the packages list. Dismissing the dialog is left to the
 * caller: closing only calls onDismissRequest, so the caller must stop composing this dialog for
 * it to disappear.
 */
@Composable
fun CreditPackageModal(
    credit: Double? = 0.0,
    packages: List<CreditPackages.Item>,
    selectedPackage: CreditPackages.Item? = null,
    onSelectPackage: (CreditPackages.Item) -> Unit = {},
    isCreatingPayment: Boolean = false,
    onCreatePayment: () -> Unit = {},
    onDismissRequest: () -> Unit = {},
) {
    // Turning off usePlatformDefaultWidth removes the platform's default width limit, so the
    // dialog can take the full 667dp width set below instead of being narrowed.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The clip comes before the background so the surface colour is painted inside the 12dp
        // rounded corners rather than as a square behind them.
        Box(
            modifier = Modifier
                .width(667.dp)
                .height(440.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colorScheme.surface),
            contentAlignment = Alignment.TopStart,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The left panel is fixed at 267dp. Its image fills the whole panel, and
                // ContentScale.Crop scales it to cover that area and cuts off whatever overflows.
                Column(
                    modifier = Modifier
                        .width(267.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Image(
                        painter = painterResource(Res.drawable.credit_dialog_image),
                        contentDescription = "credit dialog image",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
                // This column gets the remaining 667 − 267 = 400dp of width. After 24dp of padding
                // on each side, 352dp are left for the header, the list and the button.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            "Tambah Kredit",
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 1.em,
                        )
                        // The weighted spacer takes all free width in the header row, which pushes
                        // the close button to the right edge.
                        Spacer(Modifier.weight(1f))
                        CloseButton(onClick = onDismissRequest, iconSize = 13.33.dp)
                    }
                    // The weight gives the package list only the height left after the header and
                    // the payment button. The 440dp box minus 48dp of padding leaves 392dp for the
                    // whole column. Any packages beyond that scroll inside the list, so the
                    // payment button stays visible.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        for (creditPackage in packages) {
                            // The selection is matched with ==, that is equals on
                            // CreditPackages.Item. When selectedPackage is null, or no item equals
                            // it, no row is highlighted.
                            val isSelected = selectedPackage == creditPackage
                            // The selected row's border is built from the active colour, while
                            // every other row uses the idle border.
                            val packageStroke = if (isSelected) {
                                theme.borderOnly.active.asSet().toStroke(1.dp)
                            } else {
                                theme.borderOnly.toStroke(1.dp)
                            }
                            // The same active or idle colour is reused for the radio ring, so the
                            // ring always matches the row's border.
                            val packageBorderColor = if (isSelected) {
                                theme.borderOnly.active
                            } else {
                                theme.borderOnly.idle
                            }
                            Button(
                                onClick = { onSelectPackage(creditPackage) },
                                theme = theme.primary.subtle,
                                border = packageStroke,
                                modifier = Modifier.fillMaxWidth(),
                            ) {
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    Row(
                                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        // Radio-style indicator: outlined ring, filled dot when selected
                                        Canvas(
                                            modifier = Modifier
                                                .size(20.dp)
                                                .padding(3.33.dp),
                                        ) {
                                            // A drawCircle without a radius uses half the smaller
                                            // side of the drawing area. That area is the 20dp
                                            // canvas less 3.33dp of padding on each side, which
                                            // gives a ring of roughly 6.67dp radius. The stroke
                                            // width here and the dot radius below are raw pixel
                                            // values, so they are not scaled by screen density.
                                            drawCircle(
                                                color = packageBorderColor,
                                                style = Stroke(1f),
                                            )

                                            // The filled dot is drawn only for the selected row,
                                            // and it sits on top of the ring outline.
                                            if (isSelected) {
                                                drawCircle(
                                                    color = packageBorderColor,
                                                    radius = 4.996249f,
                                                )
                                            }
                                        }
                                        // Shows the package's credit amount as a number with
                                        // thousands grouping, followed by the word Kredit.
                                        Text(
                                            text = "${formatToThousands(creditPackage.creditAmount)} Kredit",
                                            fontWeight = FontWeight.W600,
                                        )
                                        Text(
                                            text = "Rp${formatToThousands(creditPackage.finalPrice)}",
                                            color = grey700,
                                            fontSize = 14.sp,
                                        )
                                        // The weighted spacer pushes the per-unit price to the far
                                        // right of the row, after the amount and price on the
                                        // left.
                                        Spacer(Modifier.weight(1f))
                                        // The per-unit price is finalPrice divided by
                                        // creditAmount. For example, finalPrice 100000 with
                                        // creditAmount 50 gives 2000, which is then grouped by
                                        // formatToThousands.
                                        Text(
                                            text = "Hanya Rp${
                                                formatToThousands(
                                                    creditPackage.finalPrice / creditPackage.creditAmount
                                                )
                                            }/RME",
                                            color = blue500,
                                            fontSize = 12.sp,
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // The button is enabled only when a package is selected and no payment is in
                    // progress. With selectedPackage null, or isCreatingPayment true, tapping it
                    // does nothing.
                    PrimaryButton(
                        onClick = onCreatePayment,
                        enabled = !isCreatingPayment && selectedPackage != null,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // The label shows a processing message while a payment is in progress and
                        // the continue-to-payment text otherwise. It follows the same
                        // isCreatingPayment flag that disables the button.
                        Message(if (isCreatingPayment) "Memproses..." else "Lanjut Pembayaran")
                    }
                }
            }
        }
    }
}
