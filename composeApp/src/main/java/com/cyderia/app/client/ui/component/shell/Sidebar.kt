/*
 * Lays out a fixed-width, full-height side panel: a navigation row, a full-width new-recording
 * button, then the notes paired with their voice. It holds no state of its own; the caller owns
 * the notes, selection and width, and each action goes back up through the callbacks unchanged.
 */
package com.cyderia.app.client.ui.component.shell

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.ui.component.TintedPrimaryButton
import com.cyderia.app.client.ui.component.note.NoteList

/**
 * Every parameter but width has a default, so an empty sidebar with no-op callbacks can be shown.
 */
@Composable
fun Sidebar(
    width: Dp,
    notes: List<Pair<Note, Voice>> = listOf(),
    selectedNote: Pair<Note, Voice>? = null,
    onSidebarToggle: () -> Unit = {},
    onRecordSelect: (Pair<Note, Voice>) -> Unit = {},
    onNewRecord: () -> Unit = {},
) {
    // The 16 dp horizontal padding sits inside the given width, so children get width minus 32 dp.
    Column(
        modifier = Modifier
            .width(width)
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Navigator {
            SidebarToggle(onSidebarToggle)
            Search()
            Spacing()
            DateFilter()
        }
        // The 8 dp top padding separates the button from the navigation row.
        Box(modifier = Modifier.padding(top = 8.dp)) {
            TintedPrimaryButton(
                onClick = onNewRecord,
                modifier = Modifier.fillMaxWidth(),
                content = sidebarRecordVoiceButtonContent,
            )
        }
        // onRecordSelect is passed on as onNoteSelect, so tapping a note reports its pair to the
        // caller.
        NoteList(
            notes = notes,
            selectedNote = selectedNote,
            onNoteSelect = onRecordSelect,
            modifier = Modifier.padding(vertical = 6.dp),
        )
    }
}
