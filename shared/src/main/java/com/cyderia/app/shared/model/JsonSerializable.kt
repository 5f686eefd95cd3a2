/*
 * Contract requiring implementers to expose an integer version, unlike Introspection's string
 * version.
 */
package com.cyderia.app.shared.model

interface JsonSerializable {
	val version: Int
}
