package com.cyderia.app.client.ui.screen.common.main

import io.github.oshai.kotlinlogging.KotlinLogging

/**
 * One logger shared by this file. KotlinLogging takes its name from where it is declared.
 */
private val logger = KotlinLogging.logger {}
