/*
 * Maps each IntrospectionApi call onto an HTTP GET for a path under "introspection", resolved
 * against the Ktorfit base URL, with an optional integer status query parameter. Every method
 * takes the same two steps. A request-builder lambda sets the method and URL, and a TypeData built
 * from the declared return type tells the shared converter helper what result to produce.
 * Suspending methods go through suspendRequest, while the three Flow-returning methods use the
 * non-suspending request. Several methods call the same path and differ only in the requested
 * type, so that type alone decides how the same response is read.
 */
package com.cyderia.app.client.datasource

import com.cyderia.app.shared.model.Introspection
import com.cyderia.app.shared.model.Response
import io.ktor.client.request.parameter
import io.ktor.http.takeFrom
import kotlinx.coroutines.flow.Flow

/**
 * Implement of [IntrospectionApi]
 */
public class _IntrospectionApiImpl(
    private val _ktorfit: de.jensklingenberg.ktorfit.Ktorfit,
) : IntrospectionApi {
  /**
   * One helper, built from the injected Ktorfit instance, serves every method. It receives each
   * method's builder lambda and TypeData and returns the converted result.
   */
  private val _helper: de.jensklingenberg.ktorfit.internal.KtorfitConverterHelper =
      de.jensklingenberg.ktorfit.internal.KtorfitConverterHelper(_ktorfit)

  /**
   * Reads the root introspection endpoint as Response<Introspection>; every other method repeats
   * this pattern with a different path, type or query.
   */
  override suspend fun introspection(): Response<Introspection> {
    // The lambda has HttpRequestBuilder as its receiver, so nothing is sent when it is built; the
    // helper applies it. HttpMethod.parse("GET") resolves to the standard GET method.
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        // Plain string concatenation adds no separator, so the base URL must end with a slash. For
        // example, a base of "api/" gives "api/introspection", while "api" would give
        // "apiintrospection".
        takeFrom(_ktorfit.baseUrl + "introspection")
      }
    }
    // typeInfo is reified and keeps the full generic type, so the helper sees both the Response
    // wrapper and its Introspection argument, not just an erased class.
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Response<Introspection>>())
    // The helper's result is nullable; the !! turns a null into a NullPointerException instead of
    // breaking the non-null return type.
    return _helper.suspendRequest(_typeData, _ext)!!
  }

  /**
   * Same root path family, but the response is requested as the Classic subtype inside Response.
   */
  override suspend fun responseJson(): Response<Introspection.Classic> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/response/json")
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Response<Introspection.Classic>>())
    return _helper.suspendRequest(_typeData, _ext)!!
  }

  /**
   * Requests the text endpoint's body as Response<String>, so the type handed to the converter is
   * String rather than a model class.
   */
  override suspend fun responseText(): Response<String> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/response/text")
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Response<String>>())
    return _helper.suspendRequest(_typeData, _ext)!!
  }

  /**
   * The declared result is bare Unit, not a Response, so typeInfo<Unit> is passed and the caller
   * gets no status or body back.
   */
  override suspend fun responseNoContent(): Unit {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/response/no-content")
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<kotlin.Unit>())
    return _helper.suspendRequest(_typeData, _ext)!!
  }

  /**
   * Calls the same no-content path as responseNoContent; only the Response<Nothing> type differs,
   * and that type picks how the empty reply is represented.
   */
  override suspend fun responseNoContentNothing(): Response<Nothing> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/response/no-content")
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Response<kotlin.Nothing>>())
    return _helper.suspendRequest(_typeData, _ext)!!
  }

  /**
   * A third reading of the no-content path, this time as Response<Unit>.
   */
  override suspend fun responseNoContentUnit(): Response<Unit> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/response/no-content")
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Response<kotlin.Unit>>())
    return _helper.suspendRequest(_typeData, _ext)!!
  }

  /**
   * Targets the failure-with-data path and expects a Classic body inside the Response.
   */
  override suspend fun exceptionFailureWithData(): Response<Introspection.Classic> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/exception/failure-with-data")
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Response<Introspection.Classic>>())
    return _helper.suspendRequest(_typeData, _ext)!!
  }

  /**
   * Same expected type as exceptionFailureWithData; only the path differs.
   */
  override suspend fun exceptionThrow(): Response<Introspection.Classic> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/exception/throw")
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Response<Introspection.Classic>>())
    return _helper.suspendRequest(_typeData, _ext)!!
  }

  /**
   * The status argument becomes a query parameter, so the endpoint can be asked for a chosen
   * status code.
   */
  override suspend fun exceptionJsonSameClass(status: Int): Response<Introspection.Classic> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/exception/json")
        // This runs after takeFrom, so the query value is applied to the URL just set. A status of
        // 404 adds "status=404" to the query string.
        parameter("status", status.toString())
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Response<Introspection.Classic>>())
    return _helper.suspendRequest(_typeData, _ext)!!
  }

  /**
   * Hits the same URL as exceptionJsonSameClass but asks for Response<Introspection> instead of
   * the Classic subtype.
   */
  override suspend fun exceptionJsonDifferentClass(status: Int): Response<Introspection> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/exception/json")
        parameter("status", status.toString())
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Response<Introspection>>())
    return _helper.suspendRequest(_typeData, _ext)!!
  }

  /**
   * Calls the text exception path while still asking for a Classic model, not a String.
   */
  override suspend fun exceptionText(status: Int): Response<Introspection.Classic> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/exception/text")
        parameter("status", status.toString())
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Response<Introspection.Classic>>())
    return _helper.suspendRequest(_typeData, _ext)!!
  }

  /**
   * Like responseNoContent, returns bare Unit, but adds the status query on the exception
   * no-content path.
   */
  override suspend fun exceptionNothing(status: Int): Unit {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/exception/no-content")
        parameter("status", status.toString())
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<kotlin.Unit>())
    return _helper.suspendRequest(_typeData, _ext)!!
  }

  /**
   * Same path and query as exceptionNothing; the Response<Nothing> type changes only how the
   * result is wrapped.
   */
  override suspend fun exceptionNoContentNothing(status: Int): Response<Nothing> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/exception/no-content")
        parameter("status", status.toString())
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Response<kotlin.Nothing>>())
    return _helper.suspendRequest(_typeData, _ext)!!
  }

  /**
   * Reads the exception no-content path as Response<Unit>.
   */
  override suspend fun exceptionNoContentUnit(status: Int): Response<Unit> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/exception/no-content")
        parameter("status", status.toString())
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Response<kotlin.Unit>>())
    return _helper.suspendRequest(_typeData, _ext)!!
  }

  /**
   * This method is not suspending. It returns a Flow of Classic for the text exception path, with
   * the status query added.
   */
  override fun exceptionTextFlow(status: Int): Flow<Introspection.Classic> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/exception/text")
        parameter("status", status.toString())
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Flow<Introspection.Classic>>())
    // request is used instead of suspendRequest because a plain function cannot suspend. The Flow
    // returned is whatever the helper yields for a Flow TypeData.
    return _helper.request(_typeData, _ext)!!
  }

  /**
   * Flow counterpart of exceptionJsonSameClass, with the same path and status query.
   */
  override fun exceptionJsonSameClassFlow(status: Int): Flow<Introspection.Classic> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/exception/json")
        parameter("status", status.toString())
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Flow<Introspection.Classic>>())
    return _helper.request(_typeData, _ext)!!
  }

  /**
   * Flow counterpart of exceptionJsonDifferentClass, typed to the base Introspection.
   */
  override fun exceptionJsonDifferentClassFlow(status: Int): Flow<Introspection> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/exception/json")
        parameter("status", status.toString())
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Flow<Introspection>>())
    return _helper.request(_typeData, _ext)!!
  }

  /**
   * Calls the regular auth path expecting a Classic body. This builder sets no headers, so the
   * request carries only what the underlying client adds.
   */
  override suspend fun authRegular(): Response<Introspection.Classic> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/auth/regular")
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Response<Introspection.Classic>>())
    return _helper.suspendRequest(_typeData, _ext)!!
  }

  /**
   * Unlike authRegular, the protected auth path is read as Response<Introspection.User>.
   */
  override suspend fun authProtected(): Response<Introspection.User> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/auth/protected")
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Response<Introspection.User>>())
    return _helper.suspendRequest(_typeData, _ext)!!
  }

  /**
   * Same User result type as authProtected, but for the lenient auth path.
   */
  override suspend fun authLenient(): Response<Introspection.User> {
    val _ext: io.ktor.client.request.HttpRequestBuilder.() -> Unit = {
      method = io.ktor.http.HttpMethod.parse("GET")
      url {
        takeFrom(_ktorfit.baseUrl + "introspection/auth/lenient")
      }
    }
    val _typeData =
        de.jensklingenberg.ktorfit.converter.TypeData.createTypeData(typeInfo = io.ktor.util.reflect.typeInfo<Response<Introspection.User>>())
    return _helper.suspendRequest(_typeData, _ext)!!
  }
}
