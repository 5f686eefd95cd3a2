package com.cyderia.app.client.ui.component.shell

import androidx.compose.runtime.Composable
import com.cyderia.app.client.ui.component.ButtonScope
import com.cyderia.app.client.ui.component.Icon
import com.cyderia.app.client.ui.component.Message
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.mic

// Icon and label of the top bar's record-voice button.
val topBarRecordVoiceButtonContent: @Composable ButtonScope.() -> Unit = {
  Icon(Res.drawable.mic)
  Message("Rekam Suara")
}
