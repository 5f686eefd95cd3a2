/*
 * Combines token handling, a user flag and session events with suspending get and set of a
 * nullable Session.
 */
package com.cyderia.app.client.datasource

import com.cyderia.app.client.model.Session
import com.cyderia.app.client.module.event.EventDriven

interface SessionDataSource : TokenManager, UserFlag, EventDriven<SessionEvent> {
    suspend fun get(): Session?
    suspend fun set(session: Session?)
    fun clear()
}
