package com.cyderia.app.client.module.fs

import okio.Path
import okio.Path.Companion.toPath

/**
 * Read from user.home on every access, giving home/Cyderia.
 */
val APP_DATA_DIRECTORY: Path
  get() = System.getProperty("user.home").toPath()
    .resolve(CYDERIA_DIRECTORY_NAME)
