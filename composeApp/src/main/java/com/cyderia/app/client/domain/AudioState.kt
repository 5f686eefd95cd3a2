/*
 * Four named states an audio session can report.
 */
package com.cyderia.app.client.domain

enum class AudioState { Idle, Active, Paused, Done }
