package com.cyderia.app.client.ui.component.shell

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Label of the top bar's logout action.
val topBarLogoutText: @Composable () -> Unit = {
  Text(text = "Logout")
}
