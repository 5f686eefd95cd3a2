/*
 * Models the payment screen as one of five states. Loading, Idle and Pending implement the nested
 * Failure interface, so a caller can read the last request's error without matching each case.
 * Created and Cancelled carry only their outcome.
 */
package com.cyderia.app.client.ui.screen.common.main

import com.cyderia.app.shared.model.CreditPackages
import com.cyderia.app.shared.model.PendingPayment
import kotlinx.serialization.json.JsonElement

sealed class PaymentStatus {
    /**
     * Inside this class the simple name Failure means the nested interface, so the model type must
     * be written fully qualified.
     */
    data class Loading(override val failure: com.cyderia.app.shared.model.Failure<JsonElement>? = null) : PaymentStatus(), Failure
    
    data class Idle(
        val packages: List<CreditPackages.Item>,
        val isCreating: Boolean = false,
        override val failure: com.cyderia.app.shared.model.Failure<JsonElement>? = null
    ) : PaymentStatus(), Failure
    
    data class Pending(
        val payment: PendingPayment,
        val isCancelling: Boolean = false,
        override val failure: com.cyderia.app.shared.model.Failure<JsonElement>? = null
    ) : PaymentStatus(), Failure
    
    data class Created(val invoiceUrl: String) : PaymentStatus()
    data class Cancelled(val payment: PendingPayment) : PaymentStatus()

    // States that may carry an error from the last request
    interface Failure {
        val failure: com.cyderia.app.shared.model.Failure<JsonElement>?
    }
}
