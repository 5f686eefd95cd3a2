/*
 * Sealed set of session events, so a `when` over them can be exhaustive. Only Mounted and
 * Refreshed carry data.
 */
package com.cyderia.app.client.datasource

import com.cyderia.app.client.model.DecodedSession
import com.cyderia.app.shared.model.User

sealed interface SessionEvent {
    data class Mounted (val user: User): SessionEvent
    data class Refreshed (@JvmField var session: DecodedSession): SessionEvent
    object Invalid: SessionEvent
    object Expired: SessionEvent
    object Unmounted: SessionEvent
}
