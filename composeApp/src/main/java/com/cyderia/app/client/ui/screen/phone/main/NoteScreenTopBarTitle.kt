/*
 * Draws a two-line top bar title: the patient name, shown through toPatientNameDisplay at 18sp
 * semibold, above the note's record date at 12sp regular. The class holds its inputs as fields and
 * invoke reads them on each composition.
 */
package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.model.recordDate
import com.cyderia.app.client.ui.component.note.toPatientNameDisplay
import com.cyderia.app.client.ui.theme.theme

import kotlin.Pair

/**
 * The note pair may be null, and only its Note's recordDate is read, for the second line.
 */
internal class NoteScreenTopBarTitle(
    private val patientName: String,
    private val note: Pair<Note, Voice>?
) {
    @Composable
    operator fun invoke() {
        // fillMaxHeight with Arrangement.Center centers both lines vertically within the height
        // the bar gives.
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // A line height of 1.5em on 18sp gives 27sp lines. On the 12sp date below it gives
            // 18sp.
            Text(
                patientName.toPatientNameDisplay(),
                lineHeight = 1.5.em,
                fontSize = 18.sp,
                fontWeight = FontWeight.W600
            )
            // With no note, an empty date line is drawn rather than dropping the Text.
            val recordDate = note?.first?.recordDate ?: ""
            // Only this line takes a color from the theme, while the name line keeps Text's
            // default color.
            Text(
                recordDate,
                lineHeight = 1.5.em,
                fontSize = 12.sp,
                fontWeight = FontWeight.W400,
                color = theme.text.light
            )
        }
    }
}
