package com.cyderia.app.client.ui.navigation

import kotlinx.serialization.Serializable

// ── Route definitions ───────────────────────────────────────────────────────
// Each object's fully-qualified name is its serial name, which identifies the
// destination for navigate() and composable<T>().

@Serializable
object AuthRoute {
    /**
     * AuthRoute itself names the nested graph, so popUpTo(AuthRoute) removes Login and Referral
     * together.
     */
    @Serializable object Login
    @Serializable object Referral
}
