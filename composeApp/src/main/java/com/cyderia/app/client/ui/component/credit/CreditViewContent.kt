/*
 * Supplies reusable composable lambdas for the credit flow: a payment button label and a loading
 * modal. The modal's body shows a title above a blue spinner.
 */
package com.cyderia.app.client.ui.component.credit

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyderia.app.client.ui.component.ButtonScope
import com.cyderia.app.client.ui.component.Message
import com.cyderia.app.client.ui.component.ModalBodyScope
import com.cyderia.app.client.ui.component.ModalScope
import com.cyderia.app.client.ui.component.Title
import com.cyderia.app.client.ui.theme.blue500

internal object CreditViewContent {
    val completePaymentButtonContent: @Composable ButtonScope.() -> Unit = {
        Message("Selesaikan Pembayaran")
    }

    /**
     * The spinner is fixed at 48 dp and tinted blue500 instead of using the indicator's default
     * color.
     */
    val loadingBodyContent: @Composable ModalBodyScope.() -> Unit = {
        Title("Memuat")
        CircularProgressIndicator(
            modifier = Modifier.size(48.dp),
            color = blue500,
        )
    }

    /**
     * Reuses loadingBodyContent as the modal's Body, so edits to the loading body also change this
     * modal.
     */
    val loadingModalContent: @Composable ModalScope.() -> Unit = {
        Body(content = loadingBodyContent)
    }
}
