/*
 * Gives any Throwable a readable message: the first non-blank message found down its cause chain,
 * else a fixed fallback text.
 */
package com.cyderia.app.shared.util

private tailrec fun messageOf(e: Throwable): String {
    return if (e.message.isNullOrBlank()) {
        if (e.cause != null) messageOf(e.cause!!) else "Unknown exception"
    } else {
        e.message!!
    }
}

val Throwable.meaningfulMessage: String get() = messageOf(this)
