/*
 * Implements PaymentApi by turning each call into a Ktor request through KtorfitConverterHelper.
 * Each method sets the HTTP verb and appends a fixed path to the Ktorfit base URL. Where there is
 * a request object, it is attached as the body. The reified response type is passed so the helper
 * can convert the reply. All four methods share one helper and one Ktorfit instance, both set in
 * the constructor.
 */
package com.cyderia.app.client.datasource

import com.cyderia.app.shared.model.CancelPayment
import com.cyderia.app.shared.model.CreditPackages
import com.cyderia.app.shared.model.PaymentRequest
import com.cyderia.app.shared.model.PendingPayment
import com.cyderia.app.shared.model.Response

import de.jensklingenberg.ktorfit.Ktorfit
import de.jensklingenberg.ktorfit.converter.TypeData
import de.jensklingenberg.ktorfit.internal.InternalKtorfitApi
import de.jensklingenberg.ktorfit.internal.KtorfitConverterHelper

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.http.takeFrom
import io.ktor.util.reflect.typeInfo

@OptIn(InternalKtorfitApi::class)
class _PaymentApiImpl: PaymentApi {
    /**
     * The `!!` turns a null result from suspendRequest into a NullPointerException rather than
     * letting null through the non-nullable return type.
     */
    override suspend fun creditPackages(): Response<CreditPackages> = _helper.suspendRequest(
    TypeData.createTypeData(typeInfo = typeInfo<Response<CreditPackages>>()),
    fun HttpRequestBuilder.() {
        this.method = io.ktor.http.HttpMethod.parse("GET")
        this.url {
            // Plain concatenation adds no separator, so the base URL must end with a slash. A base
            // ending in api/ gives api/buy, while one ending in api gives apibuy.
            takeFrom(_ktorfit.baseUrl + "buy")
        }
    }
     
)!!

    override suspend fun createPayment(request: PaymentRequest.Request): Response<PaymentRequest.Response> = _helper.suspendRequest(
    TypeData.createTypeData(typeInfo = typeInfo<Response<PaymentRequest.Response>>()),
    fun HttpRequestBuilder.() {
        this.method = io.ktor.http.HttpMethod.parse("POST")
        this.url {
            takeFrom(_ktorfit.baseUrl + "payment/create")
        }
        // setBody records the request along with its static type, which the client uses to encode
        // it.
        setBody(request)
    }
     
)!!

    override suspend fun getPendingPayment(): Response<List<PendingPayment>> = _helper.suspendRequest(
    TypeData.createTypeData(typeInfo = typeInfo<Response<List<PendingPayment>>>()),
    fun HttpRequestBuilder.() {
        this.method = io.ktor.http.HttpMethod.parse("GET")
        this.url {
            takeFrom(_ktorfit.baseUrl + "payment/pending")
        }
    }
     
)!!

    override suspend fun cancelPayment(request: CancelPayment.Request): Response<Unit> = _helper.suspendRequest(
    TypeData.createTypeData(typeInfo = typeInfo<Response<Unit>>()),
    fun HttpRequestBuilder.() {
        this.method = io.ktor.http.HttpMethod.parse("PUT")
        this.url {
            takeFrom(_ktorfit.baseUrl + "payment/cancel")
        }
        setBody(request)
    }
     
)!!

    private val _helper: KtorfitConverterHelper
    private val _ktorfit: Ktorfit
    
    constructor(_ktorfit: Ktorfit) {
        this._ktorfit = _ktorfit
        // The helper is built after the field is assigned, so it uses the same Ktorfit instance
        // that the URL builders read.
        _helper = KtorfitConverterHelper(this._ktorfit)
    }
}
