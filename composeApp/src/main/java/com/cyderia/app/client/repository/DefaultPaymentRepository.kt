/*
 * Implements PaymentRepository as a thin pass-through to PaymentApi, with no caching or state of
 * its own. Methods that take a bare id wrap it in the matching request object first. Every
 * Response, success or failure, reaches the caller unchanged.
 */
package com.cyderia.app.client.repository

import com.cyderia.app.client.datasource.PaymentApi
import com.cyderia.app.shared.model.CancelPayment
import com.cyderia.app.shared.model.CreditPackages
import com.cyderia.app.shared.model.PaymentRequest
import com.cyderia.app.shared.model.PendingPayment
import com.cyderia.app.shared.model.Response
import io.github.oshai.kotlinlogging.KotlinLogging

private val logger = KotlinLogging.logger {}

class DefaultPaymentRepository(
    private val paymentApi: PaymentApi
): PaymentRepository {
    override suspend fun creditPackages(): Response<CreditPackages> {
        return paymentApi.creditPackages()
    }

    /**
     * The package id is sent as is, without any check on the client.
     */
    override suspend fun createPayment(creditPackageId: Int): Response<PaymentRequest.Response> {
        val request = PaymentRequest.Request(creditPackageId)
        return paymentApi.createPayment(request)
    }

    override suspend fun getPendingPayment(): Response<List<PendingPayment>> {
        return paymentApi.getPendingPayment()
    }

    /**
     * The invoice id is wrapped in the same way as in createPayment.
     */
    override suspend fun cancelPayment(invoiceId: Int): Response<Unit> {
        val request = CancelPayment.Request(invoiceId)
        return paymentApi.cancelPayment(request)
    }
}
