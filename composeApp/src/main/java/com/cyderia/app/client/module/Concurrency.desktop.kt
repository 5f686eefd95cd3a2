/*
 * Supplies the desktop coroutine dispatcher for blocking I/O work, backed by Dispatchers.IO.
 */
package com.cyderia.app.client.module

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

fun getIODispatcher(): CoroutineDispatcher = Dispatchers.IO
