/*
 * Implements UserApi on top of Ktorfit. Each method builds a lambda that sets the HTTP method, the
 * URL and, if needed, the body on a HttpRequestBuilder. It pairs that lambda with type data for
 * the expected Response and hands both to the converter helper, which runs the suspend request and
 * converts the reply.
 */
package com.cyderia.app.client.datasource

import com.cyderia.app.shared.model.ReferralInput
import com.cyderia.app.shared.model.Response
import com.cyderia.app.shared.model.User
import de.jensklingenberg.ktorfit.Ktorfit
import de.jensklingenberg.ktorfit.converter.TypeData
import de.jensklingenberg.ktorfit.internal.KtorfitConverterHelper
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom
import io.ktor.http.content.NullBody
import io.ktor.util.reflect.typeInfo

class _UserApiImpl(private val _ktorfit: Ktorfit) : UserApi {
  private val _helper = KtorfitConverterHelper(_ktorfit)

  override suspend fun profile(): Response<User> {
    val _ext: HttpRequestBuilder.() -> Unit = {
      method = HttpMethod.parse("GET")
      url {
        // The path is appended to baseUrl with no separator added, so a base of "/api/" yields
        // "/api/me" while "/api" would yield "/apime".
        takeFrom(_ktorfit.baseUrl + "me")
      }
    }
    val _typeData = TypeData.createTypeData(typeInfo = typeInfo<Response<User>>())
    // The !! throws NullPointerException if the helper returns null instead of a converted
    // Response.
    return _helper.suspendRequest<Response<User>>(_typeData, _ext)!!
  }

  override suspend fun registerReferral(request: ReferralInput.Request):
      Response<ReferralInput.Response> {
    val _ext: HttpRequestBuilder.() -> Unit = {
      method = HttpMethod.parse("POST")
      url {
        takeFrom(_ktorfit.baseUrl + "me/referral")
      }
      if (request == null) {
        body = NullBody
        bodyType = typeInfo<ReferralInput.Request>()
      } else {
        // bodyType gives the client the declared type to serialize the request object with, rather
        // than relying on its runtime class.
        body = request
        bodyType = typeInfo<ReferralInput.Request>()
      }
    }
    val _typeData = TypeData.createTypeData(typeInfo = typeInfo<Response<ReferralInput.Response>>())
    return _helper.suspendRequest<Response<ReferralInput.Response>>(
        _typeData, _ext)!!
  }
}
