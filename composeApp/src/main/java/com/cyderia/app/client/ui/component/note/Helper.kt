/*
 * Turns a null, empty or whitespace-only patient name into the placeholder label. Other names pass
 * through unchanged.
 */
package com.cyderia.app.client.ui.component.note

internal fun String?.toPatientNameDisplay() = this?.takeIf { it.isNotBlank() } ?: "(Tanpa Nama)"
