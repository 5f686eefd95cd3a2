/*
 * Checks that ExceptionHandler.throws publishes the error in its flow with a non-null id, and that
 * clear resets the flow to null.
 */
package com.cyderia.app.client

import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.client.module.initializeSentry
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull

class ErrorHandlerTest {
    @Test
    fun `a thrown error reaches the flow with its id and clearing empties it`() {
        // Error reporting is initialised before the handler is built.
        initializeSentry()
        val handler = ExceptionHandler()
        val error = IllegalStateException("Rekaman gagal")
        handler.throws(error)
        val (thrown, id) = handler.flow.value!!
        assertEquals(error, thrown)
        assertNotNull(id)
        handler.clear()
        assertNull(handler.flow.value)
    }
}
