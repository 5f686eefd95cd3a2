/*
 * Exposes a device identifier that persists across runs, plus the platform Info object.
 */
package com.cyderia.app.client.module.platform

import com.russhwolf.settings.Settings
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

class Device(
  private val settings: Settings,
) {
  @OptIn(ExperimentalUuidApi::class)
  val identifier by lazy {
    with(settings) {
      // On first access with nothing stored, a random UUID is saved at once, so later runs reuse
      // it.
      getStringOrNull("identifier") ?: Uuid.random().toString().also { putString("identifier", it) }
    }
  }
  val info = Info
}
