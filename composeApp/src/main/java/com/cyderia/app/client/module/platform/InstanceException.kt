/*
 * Errors from the single-instance lock; PlatformError carries the native Windows error code.
 */
package com.cyderia.app.client.module.platform

sealed class InstanceException(message: String) : Exception(message) {

  class PlatformError(message: String, val code: Int) : InstanceException("[PE] $message")
}
