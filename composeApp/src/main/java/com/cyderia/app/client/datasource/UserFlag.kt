package com.cyderia.app.client.datasource

/**
 * Boolean flags kept per signed-in user; an unset flag reads false.
 */
interface UserFlag {
    enum class Flag { SHOWN_REFERRAL_ONCE, MIXPANEL_ENGAGED }

    fun flag(flag: Flag): Boolean

    fun flag(flag: Flag, value: Boolean)
}
