package com.cyderia.app.client.repository

import io.github.oshai.kotlinlogging.KotlinLogging

/**
 * Private to this file, so other files in the package cannot reach it.
 */
private val logger = KotlinLogging.logger {}
