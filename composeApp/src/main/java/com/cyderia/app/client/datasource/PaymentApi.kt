/*
 * Declares the payment endpoints as suspending Ktorfit calls. Each path is resolved against the
 * client's base URL, and each result comes wrapped in the shared Response type.
 */
package com.cyderia.app.client.datasource

import com.cyderia.app.shared.model.CancelPayment
import com.cyderia.app.shared.model.CreditPackages
import com.cyderia.app.shared.model.PaymentRequest
import com.cyderia.app.shared.model.PendingPayment
import com.cyderia.app.shared.model.Response

import de.jensklingenberg.ktorfit.http.Body
import de.jensklingenberg.ktorfit.http.GET
import de.jensklingenberg.ktorfit.http.POST
import de.jensklingenberg.ktorfit.http.PUT

interface PaymentApi {

    @GET("buy")
    suspend fun creditPackages(): Response<CreditPackages>

    @POST("payment/create")
    suspend fun createPayment(
        @Body request: PaymentRequest.Request,
    ): Response<PaymentRequest.Response>

    @GET("payment/pending")
    suspend fun getPendingPayment(): Response<List<PendingPayment>>

    /**
     * Sends the cancel request as a PUT body. The payload type is Unit, so the Response brings
     * back no data.
     */
    @PUT("payment/cancel")
    suspend fun cancelPayment(
        @Body request: CancelPayment.Request,
    ): Response<Unit>
}
