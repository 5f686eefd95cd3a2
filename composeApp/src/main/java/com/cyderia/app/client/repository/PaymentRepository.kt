/*
 * Declares suspending calls for buying credits: list packages, create a payment for a package id,
 * fetch pending payments and cancel one by invoice id, each wrapped in Response.
 */
package com.cyderia.app.client.repository

import com.cyderia.app.shared.model.CreditPackages
import com.cyderia.app.shared.model.PaymentRequest
import com.cyderia.app.shared.model.PendingPayment
import com.cyderia.app.shared.model.Response

interface PaymentRepository {
    suspend fun creditPackages(): Response<CreditPackages>

    suspend fun createPayment(creditPackageId: Int): Response<PaymentRequest.Response>

    suspend fun getPendingPayment(): Response<List<PendingPayment>>

    suspend fun cancelPayment(invoiceId: Int): Response<Unit>
}
