/*
 * Shows the phone-layout note list screen: a transparent top app bar and a body that displays
 * either a centered placeholder message when the shared note view model has no notes, or those
 * notes in a NoteList. The body is rendered through the shell's Content slot, and the inner
 * padding from that slot is handed to the list. Picking a note first records the selection in the
 * view model, then passes the same pair to the caller's callback.
 */
package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.ui.component.note.NoteList
import com.cyderia.app.client.ui.screen.common.main.NoteViewModel
import com.cyderia.app.client.ui.screen.common.main.Orchestrator
import com.cyderia.app.client.ui.theme.theme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ListScreenTopBar(
    orchestrator: Orchestrator,
    modifier: Modifier = Modifier
) {
    // The height is 56 dp plus the status bar's top inset, so a 24 dp status bar gives an 80 dp
    // bar; the caller's modifier is chained after the shadow and height.
    TopAppBar(
        title = ListScreenLabels.title,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
            titleContentColor = theme.text.normal
        ),
        modifier = Modifier
            .shadow(2.dp)
            .height(56.dp + WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
            .then(modifier)
    )
}

@Composable
fun ListScreen(
    shell: ShellScope,
    orchestrator: Orchestrator,
    onNoteSelect: (Pair<Note, Voice?>) -> Unit = {},
    listState: LazyListState = rememberLazyListState(),
    modifier: Modifier = Modifier
) {
    // Notes and selection come from the orchestrator's shared view model rather than from local
    // state.
    val noteViewModel: NoteViewModel = orchestrator.noteViewModel

    shell.Content { innerPadding ->
        if (noteViewModel.noteList.isEmpty()) {
            // In the empty case the shell's innerPadding is not applied; the box fills the space
            // with the surface color.
            Box(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surface)
                    .fillMaxSize()
                    .then(modifier),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "Belum ada rekaman suara",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 1.5.em,
                    color = theme.text.light
                )
            }
        } else {
            NoteList(
                noteViewModel.noteList,
                onNoteSelect =
                    remember(noteViewModel, onNoteSelect) {
                        {
                            // The view model's selection is updated before the caller's callback
                            // runs.
                            noteViewModel.selectNote(it)
                            onNoteSelect(it)
                        }
                    },
                screenPadding = innerPadding,
                listState = listState,
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 0.dp)
                    .then(modifier)
            )
        }
    }
}
