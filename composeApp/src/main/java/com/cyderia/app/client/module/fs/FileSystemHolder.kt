/*
 * Tracks the per-user data directory under APP_DATA_DIRECTORY. mount creates the base directory
 * and the per-id directory, then records the path. unmount only clears the path and deletes
 * nothing.
 */
package com.cyderia.app.client.module.fs

import okio.FileSystem
import okio.Path

class FileSystemHolder(
  val fileSystem: FileSystem
) {

  var userDirectory: Path? = null
    private set

  fun mount(id: String) {
    fileSystem.createDirectory(APP_DATA_DIRECTORY)
    val path = APP_DATA_DIRECTORY.resolve(id)
    fileSystem.createDirectory(path)
    userDirectory = path
  }

  fun unmount() {
    userDirectory = null
  }

}
