/*
 * Acts as a Ktorfit converter factory that claims only endpoints whose declared return type is
 * Response. Each such call gets a ResponseClassSuspendConverter built from its type data and the
 * Ktorfit instance. Request parameter conversion and non-suspend response conversion defer to the
 * interface defaults.
 */
package com.cyderia.app.shared.util

import com.cyderia.app.shared.model.Response

import de.jensklingenberg.ktorfit.Ktorfit
import de.jensklingenberg.ktorfit.converter.Converter
import de.jensklingenberg.ktorfit.converter.TypeData

import io.ktor.client.statement.HttpResponse

import kotlin.reflect.KClass

@Suppress("FunctionName", "unused", "UNUSED_PARAMETER")
class ResponseConverterFactory: Converter.Factory {
    override fun requestParameterConverter(
        parameterType: KClass<*>,
        requestType: KClass<*>
    ): Converter.RequestParameterConverter? = super.requestParameterConverter(parameterType, requestType)

    override fun suspendResponseConverter(
        typeData: TypeData,
        ktorfit: Ktorfit
    ): Converter.SuspendResponseConverter<HttpResponse, *>? {
        // Compares only the outer class, so Response<User> and Response<Unit> both match.
        // Returning null lets Ktorfit try the other registered factories.
        if (typeData.typeInfo.type == Response::class) {
            return ResponseClassSuspendConverter(
                typeData = typeData,
                ktorfit = ktorfit
            )
        }
        // Only Response return types are handled here
        return null
    }

    override fun responseConverter(
        typeData: TypeData,
        ktorfit: Ktorfit
    ): Converter.ResponseConverter<HttpResponse, *>? {
        return super.responseConverter(typeData, ktorfit)
    }
}
