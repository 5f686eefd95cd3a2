/*
 * Lays out a phone screen as a Scaffold whose top bar and bottom navigation bar blur the content
 * behind them through one shared haze state. Shell creates that state and gives the blur modifier
 * to both bars. It passes the Scaffold's inner padding and the state to the caller's content
 * through a ShellScope. Page and Content run inside that scope: Page turns the padding into
 * spacers in a scrolling column that is also a blur source, while Content hands the raw padding to
 * the caller.
 */
package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContent
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.cyderia.app.client.ui.theme.HazeTheme
import com.cyderia.app.client.ui.screen.phone.BottomBar

import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState

@Composable
fun Shell(
    route: SinglePaneRoute? = null,
    onNavigate: (SinglePaneRoute) -> Unit = {},
    onLogout: () -> Unit = {},
    topBar: @Composable (Modifier) -> Unit = {},
    content: @Composable ShellScope.(Modifier) -> Unit = {},
) {
    // The same remembered state links every blur source to both bar effects, so it must be created
    // once here rather than per bar.
    val hazeState = rememberHazeState()
    // One modifier serves both bars, so they blur the same content with the same style.
    val hazeEffect = Modifier.hazeEffect(hazeState, HazeTheme.ultraThin())
    // The navigation bar is 69dp plus the bottom safe-content inset, so a 24dp inset gives 93dp. A
    // null route still shows the bar, because null never equals Recorder.
    Scaffold(
        topBar = { topBar(hazeEffect) },
        bottomBar = {
            val bottom = WindowInsets.safeContent
                .asPaddingValues()
                .calculateBottomPadding()

            // The recorder screen shows no navigation bar
            if (route != SinglePaneRoute.Recorder)
                NavigationBar(
                    modifier = Modifier
                        .shadow(10.dp)
                        .height(69.dp + bottom)
                        .then(hazeEffect),
                    containerColor = Color.Transparent,
                ) {
                    BottomBar(route, onNavigate, onLogout)
                }
        }
    ) { innerPadding ->
        ShellScope(innerPadding, hazeState).content(
            Modifier.hazeSource(hazeState),
        )
    }
}

@Composable
fun ShellScope.Page(
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable ColumnScope.() -> Unit = {},
) {
    // The horizontal padding sits outside the scroll, so only vertical content moves.
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .verticalScroll(rememberScrollState())
            .hazeSource(hazeState),
        verticalArrangement = verticalArrangement,
        horizontalAlignment = Alignment.Start,
    ) {
        // Spacers are used instead of padding so the content starts clear of the bars at rest but
        // can scroll behind them and be blurred.
        Spacer(Modifier.height(innerPadding.calculateTopPadding()))
        content()
        Spacer(Modifier.height(innerPadding.calculateBottomPadding()))
    }
}

/**
 * Screens that place the padding themselves use this instead of Page and get no scrolling or blur
 * source.
 */
@Composable
fun ShellScope.Content(
    content: @Composable (PaddingValues) -> Unit,
) = content(innerPadding)
