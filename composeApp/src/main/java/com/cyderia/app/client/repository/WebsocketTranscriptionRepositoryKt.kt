@file:JvmName("WebsocketTranscriptionRepositoryKt")

package com.cyderia.app.client.repository

import io.github.oshai.kotlinlogging.KotlinLogging

/**
 * The logger name comes from this file's class, WebsocketTranscriptionRepositoryKt.
 */
private val logger = KotlinLogging.logger {}
