package com.cyderia.app.client.ui.component.shell

import androidx.compose.runtime.Composable
import com.cyderia.app.client.ui.component.ButtonScope
import com.cyderia.app.client.ui.component.Icon
import com.cyderia.app.client.ui.component.Message
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.featured_seasonal_and_gifts

// Icon and label of the top bar's referral button.
val topBarReferralButtonContent: @Composable ButtonScope.() -> Unit = {
  Icon(Res.drawable.featured_seasonal_and_gifts)
  Message("Referral")
}
