/*
 * Holds fixed content for the voice player card: an empty VoicePlayerScope body, and a delete
 * button body with a trash icon before its label.
 */
package com.cyderia.app.client.ui.component.note

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.cyderia.app.client.ui.component.ButtonScope
import com.cyderia.app.client.ui.component.Icon
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.trash

val voicePlayerCardEmptyScope: @Composable VoicePlayerScope.()->Unit = { }

val voicePlayerCardDeleteButton: @Composable ButtonScope.()->Unit = {
      Icon(icon = Res.drawable.trash)
      Text("Hapus")
    }
