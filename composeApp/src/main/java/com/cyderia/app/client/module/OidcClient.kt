/*
 * Configures one OpenID Connect client whose token, authorization and logout endpoints all extend
 * Constant.oidcEndpoint, asking for offline access and using S256 PKCE challenges.
 */
package com.cyderia.app.client.module

import com.cyderia.app.client.Constant
import org.publicvalue.multiplatform.oidc.OpenIdConnectClient
import org.publicvalue.multiplatform.oidc.types.CodeChallengeMethod

val OidcClient = OpenIdConnectClient {
    endpoints {
        tokenEndpoint = "${Constant.oidcEndpoint}/token"
        authorizationEndpoint = "${Constant.oidcEndpoint}/auth"
        endSessionEndpoint = "${Constant.oidcEndpoint}/logout"
    }

    clientId = Constant.oidcClientId
    scope = "openid profile email offline_access"
    codeChallengeMethod = CodeChallengeMethod.S256

    redirectUri = Constant.redirectUrl
    postLogoutRedirectUri = Constant.postLogoutRedirectUrl
}
