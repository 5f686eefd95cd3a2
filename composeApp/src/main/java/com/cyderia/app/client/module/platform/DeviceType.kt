/*
 * Broad device categories, with OTHER as the fallback; Info reports PC here.
 */
package com.cyderia.app.client.module.platform

enum class DeviceType {
  OTHER,
  PC,
  PHONE,
  TABLET,
  TV,
  CAR,
}
