/*
 * Reads the OS details from JVM system properties once and maps the OS name onto an OsType.
 */
package com.cyderia.app.client.module.platform

object Info {
  val osType = System.getProperty("os.name").toOsType()
  val os = System.getProperty("os.name")
  val version = System.getProperty("os.version")
  val arch = System.getProperty("os.arch")
  val device = System.getProperty("os.name")
  val deviceType = DeviceType.PC
}

/**
 * Checks run in order and the first match wins, ignoring case: "Mac OS X" gives MAC, "Windows 11"
 * gives WINDOWS, and a name that matches none gives OTHER.
 */
internal fun String.toOsType() = when {
  contains("Windows", ignoreCase = true) -> OsType.WINDOWS
  contains("Linux", ignoreCase = true) -> OsType.LINUX
  contains("Mac", ignoreCase = true) -> OsType.MAC
  contains("Darwin", ignoreCase = true) -> OsType.MAC
  contains("Android", ignoreCase = true) -> OsType.ANDROID
  contains("iOS", ignoreCase = true) -> OsType.IOS
  else -> OsType.OTHER
}
