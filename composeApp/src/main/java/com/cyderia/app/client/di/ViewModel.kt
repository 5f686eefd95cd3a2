/*
 * Registers six view models with Koin, so screens obtain them through its view-model scope rather
 * than constructing them directly.
 */
package com.cyderia.app.client.di

import com.cyderia.app.client.ui.ShellViewModel
import com.cyderia.app.client.ui.screen.auth.ReferralViewModel
import com.cyderia.app.client.ui.screen.common.main.NoteViewModel
import com.cyderia.app.client.ui.screen.common.main.PaymentViewModel
import com.cyderia.app.client.ui.screen.common.main.PlayerViewModel
import com.cyderia.app.client.ui.screen.common.main.RecorderViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    // Each get() resolves one constructor argument by type when the view model is requested, so a
    // dependency missing from the loaded modules fails at runtime, not at compile time.
    viewModel { ShellViewModel(get(), get(), get(), get()) }
    viewModel { RecorderViewModel(get(), get()) }
    viewModel { PlayerViewModel(get()) }
    viewModel { NoteViewModel(get(), get(), get(), get()) }
    viewModel { PaymentViewModel(get()) }
    viewModel { ReferralViewModel(get(), get()) }
}
