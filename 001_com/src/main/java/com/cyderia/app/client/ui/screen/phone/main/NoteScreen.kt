package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.cyderia.app.client.model.getRecordDate
import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.client.ui.component.OutlinedPrimaryButton
import com.cyderia.app.client.ui.screen.common.main.Orchestrator
import com.cyderia.app.client.ui.screen.common.main.PlayerViewModel
import com.cyderia.app.client.ui.theme.theme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NoteScreenTopBar(
    orchestrator: Orchestrator,
    isAttached: Boolean = false,
    onBack: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val exceptionHandler: ExceptionHandler = koinInject()
    val coroutine: CoroutineScope = rememberCoroutineScope()

    val noteViewModel = orchestrator.noteViewModel
    val uiState by noteViewModel.uiState.collectAsState()
    val sheetState: SheetState = rememberModalBottomSheetState()
    var showActionSheet by remember { mutableStateOf(false) }

    val note = uiState?.note
    val patientName = note?.first?.patientName

    TopAppBar(
        title = {
            Text(
                text = patientName ?: "",
                style = MaterialTheme.typography.labelLarge,
            )
        },
        modifier = (if (!isAttached) Modifier.shadow(
            elevation = 2.dp,
        ) else Modifier)
            .height(61.dp + WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
            .then(modifier),
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                )
            }
        },
        actions = {
            IconButton(onClick = { showActionSheet = true }) {
                Icon(
                    imageVector = Icons.Filled.Delete,
                    contentDescription = null,
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
            titleContentColor = theme.text.normal,
        )
    )

    // The sheet needs a loaded note; note is a pair whose first holds the patient and record date
    // and whose second holds the duration.
    if (showActionSheet && note != null) {
        NoteActionSheet(
            state = sheetState,
            patientName = patientName ?: "",
            duration = note.second.duration,
            recordDate = note.first.getRecordDate(),
            onPause = {
                onBack()
                coroutine.launch {
                    try {
                        noteViewModel.pauseNote(note)
                    } catch (e: Throwable) {
                        // Errors are handed to the shared handler so a failed pause does not crash
                        // the scope.
                        exceptionHandler.throws(e)
                    }
                }
            },
            onDelete = { reason ->
                coroutine.launch {
                    try {
                        noteViewModel.deleteNote(note, reason)
                    } catch (e: Throwable) {
                        // Errors are handed to the shared handler so a failed delete does not
                        // crash the scope.
                        exceptionHandler.throws(e)
                    }
                }
            },
            onClose = {
                showActionSheet = false
            },
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NoteScreen(
    shell: ShellScope,
    orchestrator: Orchestrator,
    noteId: Long,
    onStickyAttached: (Boolean) -> Unit = {},
) {
    val exceptionHandler: ExceptionHandler = koinInject()
    val noteViewModel = orchestrator.noteViewModel
    val playerViewModel: PlayerViewModel = orchestrator.playerViewModel
    val uiState by noteViewModel.uiState.collectAsState()
    val playerState by playerViewModel.uiState.collectAsState()
    val coroutine: CoroutineScope = rememberCoroutineScope()

    // Plain remember, so the choice resets to Transcription whenever the screen leaves
    // composition.
    var section by remember { mutableStateOf(Section.Transcription) }

    // Fetch the note into the ViewModel when the screen appears.
    LaunchedEffect(Unit) {
        // Fetches only when no note is loaded yet, so a note already in the shared view model is
        // reused rather than fetched again. The key is Unit, so this check runs once each time the
        // screen enters composition.
        if (uiState == null) {
            try {
                noteViewModel.selectNote(noteId)
                // Reads the flow's current value directly, because the collected uiState above
                // only catches up on a later recomposition and could still be null right after
                // selectNote.
                noteViewModel.uiState.value?.let { selected ->
                    playerViewModel.openNote(selected.note)
                }
            } catch (e: Throwable) {
                // Any failure from selecting or opening the note goes to the handler instead of
                // ending the effect's coroutine with an uncaught exception.
                exceptionHandler.throws(e)
            }
        }
    }

    val listState = rememberLazyListState()
    val isAttached by remember {
        derivedStateOf {
            // Item 0 is the 16dp spacer and item 1 is the sticky switcher, so index 1 at offset 0
            // means the spacer has scrolled away and the switcher is pinned at the top.
            // derivedStateOf makes readers recompose only when this Boolean flips, not on every
            // scroll frame.
            listState.layoutInfo.visibleItemsInfo.firstOrNull()
                ?.let { it.index == 1 && it.offset == 0 } ?: false
        }
    }

    // Reports each change of the pinned state to the caller; NoteScreenTopBar drops its shadow
    // when given isAttached = true.
    LaunchedEffect(isAttached) {
        onStickyAttached(isAttached)
    }

    Content(shell) {
        LazyColumn(state = listState) {
            item {
                Spacer(modifier = Modifier.height(16.dp))
            }
            stickyHeader {
                SectionSwitcher(
                    section = section,
                    onSectionChange = { section = it },
                )
            }
        }
    }
}

@Composable
private fun SectionSwitcher(
    section: Section,
    onSectionChange: (Section) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both buttons take weight 1f so they always share the row equally.
            OutlinedPrimaryButton(
                onClick = { onSectionChange(Section.Transcription) },
                content = {
                    Text(
                        text = "오디오 텍스트",
                        style = MaterialTheme.typography.labelSmall,
                        color = theme.text.strong,
                    )
                },
                selected = section == Section.Transcription,
                modifier = Modifier
                    .height(34.dp)
                    .weight(1f),
            )
            OutlinedPrimaryButton(
                onClick = { onSectionChange(Section.Soap) },
                content = {
                    Text(
                        text = "SOAP 노트",
                        style = MaterialTheme.typography.labelSmall,
                        color = theme.text.strong,
                    )
                },
                selected = section == Section.Soap,
                modifier = Modifier
                    .height(34.dp)
                    .weight(1f),
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
}

private enum class Section { Transcription, Soap }
