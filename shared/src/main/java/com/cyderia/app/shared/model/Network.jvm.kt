package com.cyderia.app.shared.model

import java.net.ConnectException

fun Throwable.isConnectionException(): Boolean = when (this) {
	is ConnectException -> true
	// Resolves to the ResponseException extension, not to this function
	is ResponseException -> isConnectionException()

	else -> false
}

/**
 * Matches by exact qualified name, so subclasses of ConnectException do not count here.
 */
fun Failure<*>.isConnectionException(): Boolean = type == ConnectException::class.qualifiedName
