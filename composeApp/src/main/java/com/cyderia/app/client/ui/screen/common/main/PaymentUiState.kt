/*
 * Bundles the current payment status with the package list and any pending payment kept beside it.
 */
package com.cyderia.app.client.ui.screen.common.main

import com.cyderia.app.shared.model.CreditPackages
import com.cyderia.app.shared.model.PendingPayment

data class PaymentUiState(
    val status: PaymentStatus = PaymentStatus.Loading(),
    val packages: List<CreditPackages.Item> = emptyList(),
    @JvmField var pendingPayment: PendingPayment? = null
)
