/*
 * Declares kotlinx-serializable models: a version string, plus nested User (entity may be null)
 * and Classic payloads.
 */
package com.cyderia.app.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class Introspection(val version: String) {
	@Serializable
	data class User(val email: String, val name: String, val entity: String?)

	@Serializable
	data class Classic(val hello: String)
}
