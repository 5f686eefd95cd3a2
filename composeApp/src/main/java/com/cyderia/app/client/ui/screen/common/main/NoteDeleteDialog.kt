/*
 * Shows a modal asking the user to confirm deleting a note, with the patient's name in bold.
 * Dismissing the modal, the close button and the outlined button all call onClose. Only the danger
 * button calls onNoteDelete, and the dialog itself deletes nothing.
 */
package com.cyderia.app.client.ui.screen.common.main

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

import com.cyderia.app.client.ui.component.CloseButton
import com.cyderia.app.client.ui.component.DangerButton
import com.cyderia.app.client.ui.component.Message
import com.cyderia.app.client.ui.component.Modal
import com.cyderia.app.client.ui.component.OutlinedSecondaryButton
import com.cyderia.app.client.ui.component.Title
import com.cyderia.app.client.ui.component.note.toPatientNameDisplay

@Composable
fun NoteDeleteDialog(
    patientName: String = "",
    onNoteDelete: () -> Unit = {},
    onClose: () -> Unit = {},
) = Modal(onDismissRequest = onClose) {
    CloseButton(onClick = onClose)
    Body {
        Title(title = "Menghapus Data")
        Message(
            message =
                buildAnnotatedString {
                    append("Anda yakin ingin menghapus data?\n")
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        // The name is shown as formatted by toPatientNameDisplay and set in bold
                        // between the question line and the warning line.
                        append(patientName.toPatientNameDisplay())
                    }
                    append("\nData yang sudah dihapus tidak dapat dikembalikan.")
                },
        )
    }
    ButtonSet {
        // Both buttons get the same modifier from ButtonSet. The cancel button comes first and the
        // destructive action last.
        OutlinedSecondaryButton(onClick = onClose, modifier = it, content = outlinedSecondaryLabel)
        DangerButton(onClick = onNoteDelete, modifier = it, content = dangerLabel)
    }
}
