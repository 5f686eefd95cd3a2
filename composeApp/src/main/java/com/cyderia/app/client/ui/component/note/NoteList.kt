/*
 * Renders a scrollable vertical list of note–voice pairs, highlights the pair equal to the
 * selected one, and reports taps through a callback. The caller's padding becomes blank first and
 * last items, so rows can scroll under screen insets.
 */
package com.cyderia.app.client.ui.component.note

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.ui.screen.common.main.ViewType
import com.cyderia.app.client.ui.screen.common.main.currentViewType

@Composable
fun NoteList(
    notes: List<Pair<Note, Voice>> = listOf(),
    selectedNote: Pair<Note, Voice>? = null,
    onNoteSelect: (Pair<Note, Voice>) -> Unit = {},

    screenPadding: PaddingValues = PaddingValues(0.dp),
    listState: LazyListState = rememberLazyListState(),
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied before fillMaxSize. The row gap is 0dp on phones and 6dp
    // otherwise, and it also separates the spacers from the first and last rows.
    LazyColumn(
        modifier = Modifier
            .then(modifier)
            .fillMaxSize(),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(if (currentViewType == ViewType.Phone) 0.dp else 6.dp)
    ) {
        // With 24dp of top padding, this gives a 24dp blank first item.
        item {
            Spacer(Modifier.height(screenPadding.calculateTopPadding()))
        }

        // Pair equality highlights a row only when both its note and its voice match; a null
        // selection highlights nothing.
        items(notes) { record ->
            NoteItem(
                data = record,
                isSelected = record == selectedNote,
                onClick = { onNoteSelect(record) }
            )
        }

        item {
            Spacer(Modifier.height(screenPadding.calculateBottomPadding()))
        }
    }
}
