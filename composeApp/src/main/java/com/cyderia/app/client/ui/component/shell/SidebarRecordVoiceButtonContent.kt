package com.cyderia.app.client.ui.component.shell

import androidx.compose.runtime.Composable
import com.cyderia.app.client.ui.component.ButtonScope
import com.cyderia.app.client.ui.component.Message

// Label of the sidebar's record-voice button.
val sidebarRecordVoiceButtonContent: @Composable ButtonScope.() -> Unit = {
  Message("+ Rekam Suara")
}
