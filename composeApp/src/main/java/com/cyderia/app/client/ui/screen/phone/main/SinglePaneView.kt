/*
 * Hosts phone navigation as a single back stack that starts at the list destination, with note and
 * recorder destinations pushed on top. Each destination decodes its typed route from the back
 * stack entry. It wraps its top bar and screen in a Shell that gets the same orchestrator, logout
 * callback and pause-then-navigate handler. Screen callbacks drive the shared controller: choosing
 * a note pushes its route, and finishing a recording swaps the recorder for the new note.
 */
package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.client.ui.screen.common.main.Orchestrator
import io.github.oshai.kotlinlogging.KotlinLogging
import org.koin.compose.currentKoinScope

private val logger = KotlinLogging.logger {}

/**
 * Single-pane navigation host for phone layouts. Each [SinglePaneRoute] destination is rendered
 * inside a [Shell] with its own top bar and screen content.
 */
@Composable
fun SinglePaneView(orchestrator: Orchestrator, onLogout: () -> Unit = {}) {
  // Resolve the shared handler from the surrounding Koin scope.
  val koinScope = currentKoinScope()
  // Keyed on the scope, so the handler is looked up once per scope rather than on every
  // recomposition.
  val exceptionHandler = remember(koinScope) { koinScope.get<ExceptionHandler>() }

  val nav = rememberNavController()
  val entry by nav.currentBackStackEntryAsState()
  val canBack = remember(entry) { nav.previousBackStackEntry != null }
  // Remembered against the controller, so the top bars get the same lambda instance across
  // recompositions.
  val onBack: () -> Unit = remember(nav) {
    { 
        nav.popBackStack() 
    }
  }
  // Held outside the NavHost and saved with LazyListState.Saver, so the list keeps its scroll
  // position while a note is open and on return, and across configuration changes.
  val listState = rememberSaveable(saver = LazyListState.Saver) { LazyListState() }

  NavHost(navController = nav, startDestination = SinglePaneRoute.List) {
    // Pauses playback (ignoring any failure) before moving to another destination.
    val onNavigationEvent: (SinglePaneRoute) -> Unit = { route ->
      runCatching { orchestrator.playerViewModel.pause() }
      nav.navigate(route)
    }
    composable<SinglePaneRoute.List> { backStack ->
      val route = backStack.toRoute<SinglePaneRoute.List>()
      Shell(
          route = route,
          onNavigate = onNavigationEvent,
          onLogout = onLogout,
          topBar = { m -> ListScreenTopBar(orchestrator, m) },
          content = { m ->
            ListScreen(
                shell = this,
                orchestrator = orchestrator,
                onNoteSelect = { nav.navigate(SinglePaneRoute.Note(it.first.id)) },
                listState = listState,
                modifier = m,
            )
          },
      )
    }
    composable<SinglePaneRoute.Note> { backStack ->
      val route = backStack.toRoute<SinglePaneRoute.Note>()
      // Per-destination UI flag shared between the top bar and the note screen.
      var isStickyAttached by remember { mutableStateOf(false) }
      Shell(
          route = route,
          onNavigate = onNavigationEvent,
          onLogout = onLogout,
          topBar = { m -> NoteScreenTopBar(orchestrator, isStickyAttached, onBack, m) },
          content = {
            NoteScreen(
                shell = this,
                orchestrator = orchestrator,
                noteId = route.noteId,
                onStickyAttached = { isStickyAttached = it },
            )
          },
      )
    }
    composable<SinglePaneRoute.Recorder> { backStack ->
      val route = backStack.toRoute<SinglePaneRoute.Recorder>()
      Shell(
          route = route,
          onNavigate = onNavigationEvent,
          onLogout = onLogout,
          topBar = { m -> RecorderTopBar(onBack, m) },
          content = {
            RecorderScreen(
                shell = this,
                orchestrator = orchestrator,
                onNoteCreated = {
                  nav.popBackStack(SinglePaneRoute.List, inclusive = false, saveState = false)
                  nav.navigate(SinglePaneRoute.Note(it.first.id))
                },
            )
          },
      )
    }
  }
}
