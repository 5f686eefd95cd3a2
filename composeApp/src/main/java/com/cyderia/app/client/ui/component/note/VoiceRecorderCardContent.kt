/*
 * Supplies two no-op composables, one scoped to VoiceRecorderScope and one unscoped.
 */
package com.cyderia.app.client.ui.component.note

import androidx.compose.runtime.Composable

val voiceRecorderCardEmptyScope: @Composable VoiceRecorderScope.()->Unit = { }

val voiceRecorderCardEmpty: @Composable ()->Unit = { }
