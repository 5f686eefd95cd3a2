/*
 * Operating system families produced by toOsType, with OTHER for unrecognised names.
 */
package com.cyderia.app.client.module.platform

enum class OsType {
  OTHER,
  WINDOWS,
  LINUX,
  MAC,
  ANDROID,
  IOS,
}
