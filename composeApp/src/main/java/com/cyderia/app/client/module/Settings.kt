/*
 * Registers Settings as a Koin singleton backed by the Preferences node that the module graph
 * provides.
 */
package com.cyderia.app.client.module

import com.russhwolf.settings.PreferencesSettings
import com.russhwolf.settings.Settings
import java.util.prefs.Preferences
import org.koin.core.module.Module

fun Module.singleOfMultiplatformSettings() {
    single<Settings> { PreferencesSettings(get<Preferences>()) }
}
