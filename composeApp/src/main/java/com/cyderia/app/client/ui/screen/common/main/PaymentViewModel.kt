/*
 * Holds the payment screen's state in one StateFlow and moves its status through a small set of
 * states. init loads the credit packages and then any pending payment, ending in Pending, Idle or
 * Loading with the error. createPayment runs only from Idle and ends in Created or back in Idle
 * with a failure. cancelPayment runs only from Pending and ends in Cancelled or back in Pending
 * with a failure. Every status change goes through setStatus, which replaces only the status
 * field.
 */
package com.cyderia.app.client.ui.screen.common.main

import androidx.lifecycle.ViewModel
import com.cyderia.app.client.repository.PaymentRepository
import com.cyderia.app.shared.model.CreditPackages
import com.cyderia.app.shared.model.PendingPayment
import com.cyderia.app.shared.model.Response
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class PaymentViewModel(
  private val creditDataRepository: PaymentRepository,
) : ViewModel() {

  private val _uiState: MutableStateFlow<PaymentUiState> = MutableStateFlow(PaymentUiState())
  val uiState: StateFlow<PaymentUiState> = _uiState.asStateFlow()

  suspend fun init() {
    // Clears packages, pending payment and status from any earlier run before loading again.
    _uiState.update { PaymentUiState() }

    val response = creditDataRepository.creditPackages()
    when (response) {
      is Response.Success -> {
        val pkg = response.body
        _uiState.update { state -> state.copy(packages = pkg.items) }
        val packages = pkg.items

        val latestPayment = creditDataRepository.getPendingPayment()
        when (latestPayment) {
          is Response.Success -> {
            val payment = latestPayment.body
            // Only the first pending payment is kept; an empty list leaves it null, which leads to
            // Idle below.
            _uiState.update { state -> state.copy(pendingPayment = payment.firstOrNull()) }

            val pendingPayment = payment.firstOrNull()
            if (pendingPayment != null) {
              setStatus(PaymentStatus.Pending(pendingPayment))
            } else {
              setStatus(PaymentStatus.Idle(packages))
            }
          }

          is Response.Maybe -> {
            // Packages stay stored even though the pending-payment lookup failed.
            setStatus(PaymentStatus.Loading(latestPayment.error))
          }
        }
      }

      is Response.Maybe -> {
        setStatus(PaymentStatus.Loading(response.error))
        return
      }
    }
  }

  suspend fun createPayment(creditPackage: CreditPackages.Item) {
    val idle = _uiState.value.status as? PaymentStatus.Idle ?: return

    setStatus(idle.copy(isCreating = true))

    val response = creditDataRepository.createPayment(creditPackage.id)
    when (response) {
      is Response.Success -> {
        setStatus(PaymentStatus.Created(response.body.invoiceUrl))
      }

      is Response.Maybe -> {
        // Reuses the Idle snapshot taken before the call, so the packages shown stay the same.
        setStatus(idle.copy(isCreating = false, failure = response.error))
      }
    }
  }

  suspend fun cancelPayment(pendingPayment: PendingPayment) {
    val status = _uiState.value.status as? PaymentStatus.Pending ?: return

    setStatus(status.copy(isCancelling = true))

    // The invoice id comes from the argument, not from the Pending status.
    val response = creditDataRepository.cancelPayment(pendingPayment.invoiceId)
    when (response) {
      is Response.Success -> {
        setStatus(PaymentStatus.Cancelled(pendingPayment))
      }

      is Response.Maybe -> {
        setStatus(status.copy(isCancelling = false, failure = response.error))
      }
    }
  }

  fun resetToIdle() {
    // Uses the packages stored by init, which is an empty list if loading them failed.
    setStatus(PaymentStatus.Idle(_uiState.value.packages))
  }

  private fun setStatus(status: PaymentStatus) {
    _uiState.update {
      it.copy(status = status)
    }
  }
}
