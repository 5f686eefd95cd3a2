/*
 * Shows a single note on a phone: a top bar with the patient name, a back button and an action
 * sheet for renaming or deleting the note, plus a scrolling body where the player sits above a
 * sticky switcher for the Transcription and SOAP sections. The top bar and the screen both read
 * the note ViewModel held by the Orchestrator, so the bar shows whatever note NoteScreen loaded
 * into it. NoteScreen loads the note on its first appearance, opens it in the player, and reports
 * through onStickyAttached whether the switcher is pinned, a value the top bar accepts as
 * isAttached. Rename and delete run in the top bar's composition scope, and errors are passed to
 * the injected ExceptionHandler.
 */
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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.cyderia.app.client.model.recordDate
import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.client.ui.component.OutlinedPrimaryButton
import com.cyderia.app.client.ui.screen.common.main.Orchestrator
import com.cyderia.app.client.ui.screen.common.main.PlayerViewModel
import com.cyderia.app.client.ui.theme.theme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * The shadow is drawn only while isAttached is false. The height adds the status bar inset to
 * 61dp, so with a 24dp inset the bar is 85dp tall, and the transparent container lets the content
 * behind show through.
 */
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
    // The MutableState object itself is passed to the more button, so the button and the sheet's
    // onDismiss share one flag.
    val showActionSheet = remember { mutableStateOf(false) }

    // Until the ViewModel holds state, note is null: the title falls back to an empty name and the
    // action sheet is never composed.
    val note = uiState?.note
    val patientName = note?.first?.patientName

    TopAppBar(
        title = { NoteScreenTopBarTitle(patientName ?: "", note)() },
        modifier = (if (!isAttached) Modifier.shadow(
            elevation = 2.dp,
        ) else Modifier)
            .height(61.dp + WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
            .then(modifier),
        navigationIcon = { NoteScreenTopBarBackButton(onBack)() },
        actions = { NoteScreenTopBarMoreButton(showActionSheet)(this) },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
            titleContentColor = theme.text.normal,
        )
    )

    // Requiring a loaded note lets the sheet read note.first and note.second without null checks.
    if (showActionSheet.value && note != null) {
        NoteActionSheet(
            state = sheetState,
            patientName = patientName ?: "",
            duration = note.second.duration,
            date = note.first.recordDate,
            onDelete = {
                // Leaves the screen only after the delete, so this scope is not cancelled midway.
                coroutine.launch {
                    noteScreenTopBarDeleteNote(exceptionHandler, noteViewModel, note)
                    onBack()
                }
            },
            onPatientNameChange = { name ->
                coroutine.launch {
                    // Renaming keeps the screen open and acts on the note captured at this
                    // composition.
                    noteScreenTopBarUpdatePatientName(exceptionHandler, noteViewModel, note, name)
                }
            },
            onDismiss = {
                showActionSheet.value = false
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
    val uiState = noteViewModel.uiState.collectAsState()
    val playerState = playerViewModel.uiState.collectAsState()

    // The section choice lives here and defaults to Transcription, so the switcher and the content
    // read and write the same state.
    val section = remember { mutableStateOf(Section.Transcription) }

    // Fetch the note into the ViewModel when the screen appears.
    LaunchedEffect(Unit) {
        // The load is skipped when the ViewModel already holds state, so the note already shown is
        // kept.
        if (uiState.value == null) {
            try {
                noteViewModel.selectNote(noteId)
                // The ViewModel's flow is read directly because the collected State is refreshed
                // only on a later recomposition. The player opens only if selectNote produced
                // state.
                noteViewModel.uiState.value?.let { selected ->
                    playerViewModel.openNote(selected.note)
                }
            } catch (e: Throwable) {
                // Failures from either selecting or opening are forwarded rather than rethrown, so
                // the effect ends quietly.
                exceptionHandler.throws(e)
            }
        }
    }

    val listState = rememberLazyListState()
    val isAttached = remember {
        derivedStateOf {
            // Item 0 is the player and item 1 is the sticky switcher, so index 1 at offset 0 means
            // the player has scrolled away and the switcher is pinned at the top.
            // derivedStateOf makes readers recompose only when this Boolean flips, not on every
            // scroll frame.
            listState.layoutInfo.visibleItemsInfo.firstOrNull()
                ?.let { it.index == 1 && it.offset == 0 } ?: false
        }
    }

    // Keyed on the Boolean, this reports once on entry and then once per change between pinned and
    // scrolled states.
    LaunchedEffect(isAttached.value) {
        onStickyAttached(isAttached.value)
    }

    shell.Content {
        NoteScreenContent(
            shell, listState, exceptionHandler, playerViewModel, noteViewModel,
            uiState, playerState, section, isAttached,
        )(it)
    }
}

/**
 * Switches between the two sections without holding state itself: the caller owns the current
 * section and updates it through onSectionChange.
 */
@Composable
internal fun SectionSwitcher(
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
            // With weight(1f) on both buttons, each takes half of the row's width after the 10dp
            // gap. The active flag marks the button matching the current section.
            OutlinedPrimaryButton(
                onClick = { onSectionChange(Section.Transcription) },
                content = NoteScreenLabels.transcriptionLabel,
                active = section == Section.Transcription,
                modifier = Modifier
                    .height(34.dp)
                    .weight(1f),
            )
            OutlinedPrimaryButton(
                onClick = { onSectionChange(Section.Soap) },
                content = NoteScreenLabels.soapLabel,
                active = section == Section.Soap,
                modifier = Modifier
                    .height(34.dp)
                    .weight(1f),
            )
        }
        // The 16dp gap keeps the section content from starting right under the buttons when the
        // switcher is pinned.
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Enumerates the two panes that the switcher chooses between.
 */
internal enum class Section { Transcription, Soap }
