/*
 * Resolves the platform I/O dispatcher once, when this top-level property initializes.
 */
package com.cyderia.app.client.module

import kotlinx.coroutines.CoroutineDispatcher

val IODispatcher: CoroutineDispatcher = getIODispatcher()
