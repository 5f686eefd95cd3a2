/*
 * Drives PaymentViewModel through creating, listing and cancelling a payment, reading the result
 * from uiState.value.status after each call. Each test starts its own Koin graph through TestApp
 * under its own email, which also names that graph's preferences node, and stops it at the end.
 */
package com.cyderia.app.client

import com.cyderia.app.client.ui.screen.common.main.PaymentStatus
import com.cyderia.app.client.ui.screen.common.main.PaymentViewModel
import com.cyderia.app.shared.model.CreditPackages
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class PaymentTest {
    @Test
    fun `a payment is created, shows as pending and is cancelled`() = runBlocking {
        val koin = TestApp.start("payment@example.com")
        val payment = koin.get<PaymentViewModel>()
        payment.init()
        // init() must load the packages first: the cast fails the test unless the status is Idle,
        // and idle.packages supplies the package to buy.
        val idle = payment.uiState.value.status as PaymentStatus.Idle
        val chosen = idle.packages.first()

        payment.createPayment(chosen)
        assertTrue(payment.uiState.value.status is PaymentStatus.Created)

        // A second init() re-reads the server. The new invoice is still unpaid, because the
        // backend marks invoices paid only through markPaid, so it comes back as Pending.
        payment.init()
        val pending = payment.uiState.value.status as PaymentStatus.Pending
        assertEquals(chosen.creditAmount, pending.payment.creditAmount)

        payment.cancelPayment(pending.payment)
        assertTrue(payment.uiState.value.status is PaymentStatus.Cancelled)
        // Cancelling sets the invoice to CANCELLED, and the pending list holds only UNPAID
        // invoices, so init() finds nothing and falls back to Idle.
        payment.init()
        assertTrue(payment.uiState.value.status is PaymentStatus.Idle)
        TestApp.stop(koin)
    }

    @Test
    fun `a refused payment returns to the packages with the server's failure`() = runBlocking {
        val koin = TestApp.start("payment-failure@example.com")
        val payment = koin.get<PaymentViewModel>()
        payment.init()
        // Package id 999 is not among the backend's three packages, so payment/create answers 404
        // with a Failure. The view model must return to Idle with that failure and isCreating
        // cleared.
        payment.createPayment(CreditPackages.Item(id = 999, creditAmount = 1, finalPrice = 1.0))
        val status = payment.uiState.value.status as PaymentStatus.Idle
        assertNotNull(status.failure)
        assertEquals(false, status.isCreating)
        TestApp.stop(koin)
    }
}
