/*
 * Koin factory registration: every injection of ClipboardManager gets a new instance.
 */
package com.cyderia.app.client.module

import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf

fun Module.factoryOfClipboardManager() {
    factoryOf(::ClipboardManager)
}
