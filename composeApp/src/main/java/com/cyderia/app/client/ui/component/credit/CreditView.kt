/*
 * Shows a full-width dialog for buying credit, driven by the `uiState.status` of a Koin-injected
 * `PaymentViewModel`. On first composition it calls `init()`, then draws a different modal for
 * each status: a loading modal, a package picker, a pending-payment notice or a cancellation
 * confirmation. Two effects keyed on the status handle the transient states. `Created` opens the
 * invoice URL in the browser and closes the view, and `Cancelled` returns to idle after five
 * seconds. A separate `ErrorDialog` is drawn beside the main dialog while a failure is flagged and
 * not yet dismissed.
 */
package com.cyderia.app.client.ui.component.credit

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.cyderia.app.client.module.Browser
import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.client.ui.component.CloseButton
import com.cyderia.app.client.ui.component.DangerButton
import com.cyderia.app.client.ui.component.ErrorDialog
import com.cyderia.app.client.ui.component.Icon
import com.cyderia.app.client.ui.component.Loading
import com.cyderia.app.client.ui.component.Message
import com.cyderia.app.client.ui.component.ModalLayout
import com.cyderia.app.client.ui.component.PrimaryButton
import com.cyderia.app.client.ui.component.Title
import com.cyderia.app.client.ui.screen.common.main.PaymentStatus
import com.cyderia.app.client.ui.screen.common.main.PaymentViewModel
import com.cyderia.app.client.ui.theme.grey900
import com.cyderia.app.client.module.format.formatToThousands
import com.cyderia.app.shared.model.CreditPackages
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.cancel_payment_success
import io.github.oshai.kotlinlogging.KotlinLogging
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

private val logger = KotlinLogging.logger {}

@Composable
fun CreditView(credit: Double? = null, onCloseView: () -> Unit = {}) {
    val exceptionHandler = koinInject<ExceptionHandler>()
    val paymentViewModel: PaymentViewModel = koinViewModel()
    // This runs in the composable body, so it logs the view model instance on every recomposition,
    // not just once.
    logger.info { paymentViewModel }
    val scope = rememberCoroutineScope()
    val browser = koinInject<Browser>()
    val uiState by paymentViewModel.uiState.collectAsState()
    // The selected package lives here rather than in the view model, so it survives status changes
    // for as long as `CreditView` stays in composition.
    var selectedPackage by remember { mutableStateOf<CreditPackages.Item?>(null) }

    // The `Unit` key makes this run once on entering composition. Any exception from `init()` is
    // passed to `exceptionHandler.throws` instead of escaping the effect.
    LaunchedEffect(Unit) {
        try {
            paymentViewModel.init()
        } catch (it: Throwable) {
            exceptionHandler.throws(it)
        }
    }

    // The effect restarts whenever the status changes, which cancels the previous run. If the
    // status leaves `Cancelled` within the five seconds, or the view is removed, `delay` is
    // cancelled and `resetToIdle` is never called.
    LaunchedEffect(uiState.status) {
        when (val status = uiState.status) {
            is PaymentStatus.Created -> {
                // The invoice is opened and the state is reset before `onCloseView`. Without the
                // reset, the view model would still report `Created` the next time this view is
                // shown.
                browser.openUrl(status.invoiceUrl)
                paymentViewModel.resetToIdle()
                onCloseView()
            }

            is PaymentStatus.Cancelled -> {
                delay(5000)
                paymentViewModel.resetToIdle()
            }

            else -> {}
        }
    }

    // `usePlatformDefaultWidth = false` lets the modal content decide its own width. Dismissing
    // from outside just calls `onCloseView` and leaves the payment state as it is.
    Dialog(
        onDismissRequest = onCloseView,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        when (val status = uiState.status) {
            is PaymentStatus.Loading -> {
                ModalLayout(content = CreditViewContent.loadingModalContent)
            }

            is PaymentStatus.Idle -> {
                // `onCreatePayment` does nothing while no package is selected. Otherwise it
                // launches `createPayment` in the remembered scope and routes any exception to the
                // exception handler.
                CreditPackageModal(
                    credit = credit,
                    packages = status.packages,
                    selectedPackage = selectedPackage,
                    onSelectPackage = { it -> selectedPackage = it },
                    isCreatingPayment = status.isCreating,
                    onCreatePayment = {
                        selectedPackage?.let { p ->
                            scope.launch {
                                try {
                                    paymentViewModel.createPayment(p)
                                } catch (it: Throwable) {
                                    exceptionHandler.throws(it)
                                }
                            }
                        }
                    },
                    onDismissRequest = onCloseView
                )
            }

            is PaymentStatus.Created -> {
                // Already handled by LaunchedEffect
            }

            is PaymentStatus.Pending -> {
                // A pending payment blocks new purchases. The user can only cancel it, finish it
                // in the browser, or close the view.
                ModalLayout {
                    CloseButton(onClick = onCloseView)

                    Body {
                        Title("Ada Pembayaran yang Tertunda")
                        Message("Anda tidak dapat membuat transaksi baru sebelum menyelesaikan pembayaran yang tertunda. Selesaikan atau batalkan transaksi berikut terlebih dahulu:")

                        // The line combines invoice number, credit amount and final price, with
                        // both numbers passed through `formatToThousands`.
                        Text(
                            text = "Transaksi ${status.payment.invoiceNumber}: ${formatToThousands(status.payment.creditAmount)} Kredit - Rp${formatToThousands(status.payment.finalPrice)}",
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center,
                            color = grey900,
                            fontWeight = FontWeight.W600,
                            modifier = Modifier.padding(horizontal = 16.dp)
                        )
                    }

                    // `ButtonSet` supplies a modifier as `it`, which each button applies so the
                    // two buttons share its layout.
                    ButtonSet {
                        // The button is disabled while `isCancelling` is true, which prevents
                        // duplicate cancel calls; `Loading` shows progress inside it. A successful
                        // cancel moves the status to `Cancelled`, and failures go to the exception
                        // handler.
                        DangerButton(
                            onClick = {
                                scope.launch {
                                    try {
                                        paymentViewModel.cancelPayment(status.payment)
                                    } catch (it: Throwable) {
                                        exceptionHandler.throws(it)
                                    }
                                }
                            },
                            enabled = !status.isCancelling,
                            modifier = it,
                            content = {
                                Loading(status.isCancelling)
                                Message("Batalkan Transaksi")
                            }
                        )
                        // This button opens the pending invoice and closes the view without
                        // changing the payment state.
                        PrimaryButton(
                            onClick = {
                                browser.openUrl(status.payment.invoiceUrl)
                                onCloseView()
                            },
                            modifier = it,
                            content = { Text("Selesaikan Transaksi") }
                        )
                    }
                }
            }

            is PaymentStatus.Cancelled -> {
                // This confirmation stays visible until the five-second effect resets the status
                // to idle, or until the user closes it.
                ModalLayout {
                    CloseButton(onClick = onCloseView)

                    Body {
                        Icon(icon = Res.drawable.cancel_payment_success)
                        Title("Transaksi Berhasil Dibatalkan")
                        Message("Transaksi ${status.payment.invoiceNumber}: ${formatToThousands(status.payment.creditAmount)} Kredit - Rp${formatToThousands(status.payment.finalPrice)} berhasil dibatalkan")
                    }
                }
            }
        }
    }

    // A separate flag lets the user dismiss the error dialog while the status itself remains
    // unchanged.
    var showErrorDialog by remember { mutableStateOf(false) }
    // The effect sets the flag again only when a new status value arrives, so a dismissed error
    // stays hidden until the status changes.
    LaunchedEffect(uiState.status) {
        if (uiState.status is PaymentStatus.Failure) {
            showErrorDialog = true
        }
    }
    // `failure` is null for any non-failure status, which keeps the error dialog hidden.
    val failure = (uiState.status as? PaymentStatus.Failure)?.failure
    if (showErrorDialog && failure != null) {
        // `closeDialog` hides only the error dialog. The `Loading` branch instead closes the whole
        // view on dismiss.
        val closeDialog = { showErrorDialog = false }
        // The error title and dismiss behaviour are chosen from the current status in this `when`.
        when (val status = uiState.status) {
            is PaymentStatus.Idle -> {
                ErrorDialog(failure, title = "Gagal membuat invoice", onDismiss = closeDialog)
            }

            is PaymentStatus.Loading -> {
                ErrorDialog(failure, title = "Gagal memuat data", onDismiss = onCloseView)
            }

            is PaymentStatus.Pending -> {
                ErrorDialog(failure, title = "Gagal menutup invoice", onDismiss = closeDialog)
            }

            else -> {}
        }
    }
}
