/*
 * Shows one note on desktop as two panes side by side. The first pane is a card with the voice
 * player, a divider and the transcription. The second is a detail bar holding the analysis. All
 * data comes in through the player and note UI states, and every user action is passed up through
 * the callback parameters. The only local state is whether the delete confirmation dialog is open:
 * the player's delete button sets it, and the dialog's close clears it.
 */
package com.cyderia.app.client.ui.screen.desktop.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min

import com.cyderia.app.client.model.recordDate
import com.cyderia.app.client.ui.component.note.AnalysisSection
import com.cyderia.app.client.ui.component.note.Core
import com.cyderia.app.client.ui.component.note.NoteDetailBar
import com.cyderia.app.client.ui.component.note.TranscriptionSection
import com.cyderia.app.client.ui.component.note.VoicePlayer
import com.cyderia.app.client.ui.component.note.VoicePlayerCallback
import com.cyderia.app.client.ui.screen.common.main.NoteDeleteDialog
import com.cyderia.app.client.ui.screen.common.main.NoteUiState
import com.cyderia.app.client.ui.screen.common.main.PlayerUiState
import com.cyderia.app.client.ui.theme.grey200

@Composable
fun NoteView(
    playerUiState: PlayerUiState,
    noteUiState: NoteUiState,
    onPatientNameChange: (String) -> Unit = {},
    onResumeClick: () -> Unit = {},
    onPauseClick: () -> Unit = {},
    onForwardClick: () -> Unit = {},
    onRewindClick: () -> Unit = {},
    onSeek: (Int) -> Unit = {},
    onNoteDelete: () -> Unit = {},
    onNoteTranscribe: () -> Unit = {},
    onBuyCredit: () -> Unit = {},
) {
    // Destructuring is positional, so the first two components of noteUiState.note become note and
    // voice; reordering that type's components changes what these bind to.
    val (note, voice) = noteUiState.note
    val status = noteUiState.status

    // remember keeps the flag across recompositions only while NoteView stays in composition; it
    // is not saved beyond that.
    var isShowDeleteDialog by remember { mutableStateOf(false) }

    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // The left-hand width is 40% of the available width, capped at 640dp: at 1200dp it is
        // 480dp, and at 2000dp it is min(800, 640) = 640dp.
        val leftWidth = min(maxWidth * 0.4f, 640.dp)
        // The other pane takes what remains, capped at 1024dp: at 1200dp that is 720dp, and at
        // 2000dp it is min(1360, 1024) = 1024dp, so 336dp stays empty at the end of the Row.
        val rightWidth = min(maxWidth - leftWidth, 1024.dp)

        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // This column gets rightWidth but is placed first, at the Row's start. Because padding
            // precedes background, the background colour fills only the area inside the 16dp
            // padding.
            Column(
                modifier = Modifier
                    .width(rightWidth)
                    .padding(16.dp)
                    .background(color = MaterialTheme.colorScheme.background),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The same 14dp shape is given to background and border so the fill and the
                // hairline outline line up. Padding comes after the fill modifiers, so the 16dp
                // vertical inset sits inside the card.
                Column(
                    modifier = Modifier
                        .background(
                            color = MaterialTheme.colorScheme.surface,
                            shape = RoundedCornerShape(size = 14.dp)
                        )
                        .border(
                            width = Dp.Hairline,
                            color = grey200,
                            shape = RoundedCornerShape(size = 14.dp)
                        )
                        .fillMaxHeight()
                        .fillMaxWidth()
                        .padding(vertical = 16.dp)
                ) {
                    // Deleting from the player only opens the confirmation dialog; the actual
                    // deletion happens through the dialog below.
                    VoicePlayer(
                        playerUiState = playerUiState,
                        playerCallback = VoicePlayerCallback(
                            onResume = onResumeClick,
                            onPause = onPauseClick,
                            onForward = onForwardClick,
                            onRewind = onRewindClick,
                            onSeek = onSeek,
                        ),
                        onDeleteClick = { isShowDeleteDialog = true },
                        patientName = note.patientName,
                        onPatientNameChange = onPatientNameChange,
                        date = note.recordDate,
                        content = { Core(Modifier.align(Alignment.CenterHorizontally).padding(horizontal = 16.dp)) }
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    HorizontalDivider(
                        thickness = Dp.Hairline,
                        color = MaterialTheme.colorScheme.outline
                    )

                    // The two padding calls stack, giving 16dp on top plus 16dp on each side.
                    TranscriptionSection(
                        status = status,
                        note = note,
                        onNoteTranscribe = onNoteTranscribe,
                        onBuyCredit = onBuyCredit,
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .padding(horizontal = 16.dp)
                    )
                }
            }
            NoteDetailBar(modifier = Modifier.width(leftWidth)) {
                // Modifier.weight is only available in a RowScope or ColumnScope, so this compiles
                // only because NoteDetailBar's content lambda provides one of them.
                AnalysisSection(
                    status = status,
                    note = note,
                    modifier = Modifier.weight(1f), // 차지 영역만큼 Row로 감싸면 차지됨..
                )
            }
        }
    }

    // The flag is reset only through onClose. onNoteDelete is forwarded unchanged, so whether a
    // deletion also closes the dialog depends on NoteDeleteDialog.
    if (isShowDeleteDialog) {
        NoteDeleteDialog(
            patientName = note.patientName,
            onNoteDelete = onNoteDelete,
            onClose = { isShowDeleteDialog = false },
        )
    }
}
