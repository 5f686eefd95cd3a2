/*
 * Lists the four kinds of source that a credit change can be tagged with.
 */
package com.cyderia.app.shared.model

enum class CreditChangeSource {
    OTHER,
    TRANSCRIPTION,
    REFERRAL,
    PAYMENT
}
