/*
 * Renders one note as a clickable list row showing the patient name, the assessment text, the
 * record date and the voice recording's duration. The row tracks mouse hover itself in local
 * state. That state and the caller's selection flag pick the background, and hover together with
 * the current view type decides whether a hairline bottom border is drawn. Clicks go straight to
 * the caller's callback, and the caller holds the selection.
 */
package com.cyderia.app.client.ui.component.note

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.cyderia.app.client.model.Note
import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.model.recordDate
import com.cyderia.app.client.module.format.toAudioDurationDisplay
import com.cyderia.app.client.ui.component.shell.bottomBorder
import com.cyderia.app.client.ui.screen.common.main.ViewType
import com.cyderia.app.client.ui.screen.common.main.currentViewType
import com.cyderia.app.client.ui.theme.grey100
import com.cyderia.app.client.ui.theme.grey200
import com.cyderia.app.client.ui.theme.grey700
import com.cyderia.app.client.ui.theme.grey900
import com.cyderia.app.client.ui.theme.theme
import kotlin.Pair

@Composable
fun NoteItem(
    modifier: Modifier = Modifier,
    data: Pair<Note, Voice>,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // Destructures the pair: the note supplies every text field, while the voice supplies only the
    // duration shown at the bottom right.
    val (note, voice) = data
    // Hover state lives only in this composition; remember keeps it across recompositions, and it
    // starts again at false if the item leaves and re-enters composition.
    var isHovered by remember { mutableStateOf(false) }

    // Selection wins over hover, so a selected row stays grey200 even under the pointer and hover
    // only lightens unselected rows.
    val bgColor = when {
        isSelected -> grey200
        isHovered -> grey100
        else -> Color.White
    }

    // Clip comes before background so the fill takes the 6dp rounded corners, and before clickable
    // so the press indication is clipped to the same shape.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(6.dp))
            .background(bgColor)
            .clickable(
                onClick = onClick
            )
            .pointerHoverIcon(PointerIcon.Hand)
            .pointerInput(Unit) {
                // Keyed on Unit, so this loop starts once and runs until the item leaves
                // composition; other event types such as Move or Press fall through the when and
                // change nothing.
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent()
                        when (event.type) {
                            PointerEventType.Enter -> isHovered = true
                            PointerEventType.Exit -> isHovered = false
                        }
                    }
                }
            }
            .then(
                if (currentViewType == ViewType.Phone && !isHovered) {
                    // On phone layouts the separator is dropped while hovered, so a hovered row
                    // shows only its grey background; on other view types no border is drawn at
                    // all.
                    Modifier.bottomBorder(Dp.Hairline, theme.secondary.subtle.border.idle)
                } else Modifier
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.padding(8.dp)
        ) {
            // The name is held to one line with an ellipsis, so a long name cannot make the row
            // taller.
            Text(
                text = note.patientName.toPatientNameDisplay(),
                color = grey900,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                letterSpacing = 0.sp,
                lineHeight = 1.5.em,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // Shows an empty line when the note has no SOAP data or no assessment, since orEmpty
            // turns null into an empty string.
            Text(
                text = note.soap?.assessment.orEmpty(),
                color = grey900,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 1.5.em,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // SpaceBetween pushes the date to the left edge and the duration to the right edge of
            // the row.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = note.recordDate,
                    color = grey700,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 1.5.em,
                )

                Text(
                    text = voice.duration.toAudioDurationDisplay(),
                    color = grey700,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 1.5.em,
                )
            }
        }
    }
}
