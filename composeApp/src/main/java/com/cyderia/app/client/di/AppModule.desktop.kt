/*
 * Registers desktop-only Koin singletons: the JVM system properties, a user-level Preferences
 * node, an empty Properties, the real file system, a Browser, and the OIDC code-flow factory that
 * creates its Webserver through a lambda.
 */
package com.cyderia.app.client.di

import com.cyderia.app.client.module.Browser
import com.cyderia.app.client.module.auth.Webserver
import java.util.Properties
import java.util.prefs.Preferences
import okio.FileSystem
import org.koin.dsl.module
import org.publicvalue.multiplatform.oidc.flows.CodeAuthFlowFactory
import org.publicvalue.multiplatform.oidc.appsupport.JvmCodeAuthFlowFactory

val platformModule = module {
    single { System.getProperties() }
    single { Preferences.userRoot().node("com.cyderia.app") }
    single { Properties() }
    single<FileSystem> { FileSystem.SYSTEM }
    single<CodeAuthFlowFactory> { JvmCodeAuthFlowFactory({ Webserver() }) }
    single { Browser() }
}
