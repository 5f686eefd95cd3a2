package com.cyderia.app.client.module.database

/**
 * Configures SQLite JDBC driver for sandboxed macOS distributions.
 *
 * On macOS, if the "compose.application.resources.dir" system property is set,
 * the sqlite-jdbc native library bundled in that directory is used. Otherwise,
 * and on other platforms, the default extraction behavior is kept.
 */
fun configureSqliteForSandbox() {
  // This must run before the first SQLite connection, because sqlite-jdbc reads these properties
  // when it loads its native library.
  val osName = System.getProperty("os.name").lowercase()
  val isMacOs = osName.contains("mac") || osName.contains("darwin")

  if (!isMacOs) {
    println("[SQLite Config] Running on non-macOS platform ($osName)")
    println("[SQLite Config] Using default SQLite extraction behavior")
    return
  }

  val resourcesDir = System.getProperty("compose.application.resources.dir")

  if (resourcesDir != null) {
    // sqlite-jdbc then loads the bundled dylib from resourcesDir instead of extracting its own
    // copy.
    System.setProperty("org.sqlite.lib.path", resourcesDir)
    System.setProperty("org.sqlite.lib.name", "libsqlitejdbc.dylib")

    // The environment variable only changes the logged mode; both cases use the same library path.
    val sandboxed = System.getenv("APP_SANDBOX_CONTAINER_ID") != null
    val modeName = if (sandboxed) "App Store sandbox" else "hardened runtime"

    println("[SQLite Config] Running in macOS $modeName mode")
    println(
      "[SQLite Config] Using bundled native library from: $resourcesDir",
    )
  } else {
    println("[SQLite Config] Running in macOS development mode (resources path not set)")
    println("[SQLite Config] SQLite will use default extraction behavior")
  }
}
