package com.cyderia.app.client.module.auth

import com.cyderia.app.client.Constant
import io.ktor.http.Url
import org.publicvalue.multiplatform.oidc.appsupport.webserver.SimpleKtorWebserver
import org.publicvalue.multiplatform.oidc.appsupport.webserver.Webserver as RedirectWebserver

/**
 * Waits for the sign-in redirect on the port of Constant.redirectUrl.
 */
class Webserver : RedirectWebserver by SimpleKtorWebserver(port = Url(Constant.redirectUrl).port)
