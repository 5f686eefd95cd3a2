package com.cyderia.app

import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.cyderia.app.client.di.defaultModule
import com.cyderia.app.client.di.platformModule
import com.cyderia.app.client.di.viewModelModule
import com.cyderia.app.client.module.database.configureSqliteForSandbox
import com.cyderia.app.client.module.initializeSentry
import com.cyderia.app.client.module.platform.gatekeepInstance
import org.jetbrains.compose.resources.painterResource
import org.koin.core.context.startKoin
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.icon

fun main() {
    configureSqliteForSandbox()
    startKoin { modules(defaultModule, platformModule, viewModelModule) }
    initializeSentry()
    // A failure here (e.g. another instance already running) is shown by Entrypoint instead of the app.
    val startupResult = runCatching { gatekeepInstance() }

    application {
        Window(
            onCloseRequest = ::exitApplication,
            // At least 840 dp wide, so MainScreen and LoginScreen pick the desktop layout.
            state = rememberWindowState(width = 1280.dp, height = 800.dp),
            title = "Cyderia",
            icon = painterResource(Res.drawable.icon),
        ) {
            Entrypoint(startupResult)
        }
    }
}
