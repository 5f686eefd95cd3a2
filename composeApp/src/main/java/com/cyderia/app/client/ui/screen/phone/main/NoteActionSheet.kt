/*
 * Shows a bottom sheet that summarizes a recorded note (patient name, audio duration and recording
 * date) and offers rename and delete actions. Each action button only sets a local flag. Those
 * flags then show a delete confirmation dialog or a second bottom sheet for editing the name, both
 * drawn beside the main sheet. The caller's onDelete and onPatientNameChange run only after the
 * user confirms in that second surface, which clears its own flag before forwarding.
 */
package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.em
import com.cyderia.app.client.module.format.toAudioDurationDisplay
import com.cyderia.app.client.ui.component.Button
import com.cyderia.app.client.ui.component.InputTextField
import com.cyderia.app.client.ui.component.PrimaryButton
import com.cyderia.app.client.ui.component.note.toPatientNameDisplay
import com.cyderia.app.client.ui.component.shell.bottomBorder
import com.cyderia.app.client.ui.screen.common.main.NoteDeleteDialog
import com.cyderia.app.client.ui.theme.theme
import kotlin.time.Duration

/**
 * The caller supplies the sheet state and handles dismissal, because nothing here hides the main
 * sheet. With the defaults, the sheet shows an empty name, a zero duration and an empty date.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NoteActionSheet(
    state: SheetState = rememberModalBottomSheetState(),
    patientName: String = "",
    duration: Duration = Duration.ZERO,
    date: String = "",
    onDelete: () -> Unit = {},
    onPatientNameChange: (String) -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // These flags are remembered only while this composable stays composed, so both start as false
    // each time the sheet enters composition.
    var isShowingDeleteDialog by remember { mutableStateOf(false) }
    var isShowingEditSheet by remember { mutableStateOf(false) }
    // The edit sheet's state is created outside the conditional below, so it stays remembered
    // while the edit sheet is hidden.
    val editState = rememberModalBottomSheetState()

    // Dismiss requests go straight to the caller, and this sheet keeps no visibility flag of its
    // own.
    ModalBottomSheet(
        containerColor = MaterialTheme.colorScheme.surface,
        sheetState = state,
        onDismissRequest = onDismiss,
    ) {
        Column(
            modifier = Modifier
                .bottomBorder(
                    width = 1.dp,
                    color = theme.borderOnly.idle,
                )
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                fontWeight = FontWeight.W700,
                fontSize = 16.sp,
                lineHeight = 1.5.em,
                text = patientName.toPatientNameDisplay(),
            )
            // The date is inserted as given, so an empty date leaves the subtitle ending in
            // "Direkam ".
            Text(
                fontWeight = FontWeight.W400,
                color = theme.text.light,
                lineHeight = 1.5.em,
                text = "${duration.toAudioDurationDisplay()} • Direkam $date",
            )
        }
        Column(
            modifier = Modifier
                .padding(vertical = 16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Rename only opens the edit sheet, and the main sheet stays open underneath it.
            Button(
                theme = theme.primary.subtleBlended,
                modifier = Modifier.fillMaxWidth(),
                content = NoteActionSheetLabels.renameLabel,
                onClick = { isShowingEditSheet = true },
            )
            Button(
                theme = theme.danger.subtle,
                modifier = Modifier.fillMaxWidth(),
                content = NoteActionSheetLabels.deleteLabel,
                onClick = { isShowingDeleteDialog = true },
            )
        }
    }

    // The dialog is composed outside the ModalBottomSheet content. Confirming clears the flag
    // first and then calls onDelete. Closing only clears the flag, so no delete happens.
    if (isShowingDeleteDialog) {
        NoteDeleteDialog(
            patientName = patientName,
            onNoteDelete = {
                isShowingDeleteDialog = false
                onDelete()
            },
            onClose = { isShowingDeleteDialog = false },
        )
    }

    // The same flag controls whether EditSheet is composed at all. Hiding it drops its local text,
    // so every reopening starts from the current patientName.
    if (isShowingEditSheet) {
        EditSheet(
            state = editState,
            initialPatientName = patientName,
            onPatientNameChange = {
                isShowingEditSheet = false
                onPatientNameChange(it)
            },
            onDismiss = { isShowingEditSheet = false },
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun EditSheet(
    state: SheetState = rememberModalBottomSheetState(),
    initialPatientName: String = "",
    onPatientNameChange: (String) -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // The text is seeded once from initialPatientName. A new initialPatientName does not reset it
    // while this sheet stays composed.
    var patientName by remember { mutableStateOf(initialPatientName) }

    // Dismissing without saving only calls onDismiss, so the typed text is discarded along with
    // the sheet.
    ModalBottomSheet(
        containerColor = MaterialTheme.colorScheme.surface,
        sheetState = state,
        onDismissRequest = onDismiss,
    ) {
        Column(
            modifier = Modifier
                .bottomBorder(
                    width = 1.dp,
                    color = theme.borderOnly.idle,
                )
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                fontWeight = FontWeight.W700,
                fontSize = 16.sp,
                lineHeight = 1.5.em,
                text = "Ubah Nama",
            )
        }
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            InputTextField(
                label = "Nama Pasien",
                value = patientName,
                modifier = Modifier.fillMaxWidth(),
                onValueChange = { patientName = it },
            )
            // Save passes the typed text on exactly as it is, even if it is empty or unchanged,
            // because no trimming or checks happen here.
            PrimaryButton(
                modifier = Modifier.fillMaxWidth(),
                content = NoteActionSheetLabels.saveLabel,
                onClick = { onPatientNameChange(patientName) },
            )
        }
    }
}
