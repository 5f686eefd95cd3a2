package com.cyderia.app.shared.model

import java.net.ConnectException

internal fun Throwable.isConnectionException() = when (this) {
	is ConnectException -> true
	// Resolves to the ResponseException extension, not to this function
	is ResponseException -> isConnectionException()

	else -> false
}

/**
 * Matches by exact qualified name, so subclasses of ConnectException do not count here.
 */
internal fun Failure<*>.isConnectionException() = type == ConnectException::class.qualifiedName
