package com.cyderia.app.client.repository

import io.github.oshai.kotlinlogging.KotlinLogging

/**
 * Public top-level value, visible to every file in this package.
 */
val logger = KotlinLogging.logger { }
