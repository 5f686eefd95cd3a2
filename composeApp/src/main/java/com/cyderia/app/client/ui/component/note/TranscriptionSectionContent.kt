/*
 * Provides the reusable pieces of the transcription section: one renderer for each
 * Transcription.Segment and several ButtonScope label bodies. A segment renders as a column with
 * its start time above its text, spaced 4dp apart and both selectable. The button bodies only lay
 * out a label and, for the retry variants, a trailing refresh icon. Click handling and button
 * styling are left to whichever button invokes them.
 */
package com.cyderia.app.client.ui.component.note

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.cyderia.app.client.module.format.toAudioDurationDisplay
import com.cyderia.app.client.ui.component.ButtonScope
import com.cyderia.app.client.ui.component.Icon
import com.cyderia.app.client.ui.component.Message
import com.cyderia.app.client.ui.component.SelectableText
import com.cyderia.app.client.ui.theme.blue600
import com.cyderia.app.client.ui.theme.grey900
import com.cyderia.app.shared.model.Transcription
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.refresh
import kotlin.time.DurationUnit
import kotlin.time.toDuration

val transcriptionSegmentItem: @Composable (item: Transcription.Segment)->Unit = { item ->
      Column (verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // start is read as a number of seconds, turned into a Duration and formatted by
        // toAudioDurationDisplay. For example, start 75 becomes a 75-second Duration before
        // formatting.
        SelectableText(modifier = Modifier.pointerHoverIcon(PointerIcon.Text), fontSize = 16.sp, fontWeight = FontWeight.W400, color = blue600, lineHeight = 1.5.em, text = item.start.toDuration(unit = DurationUnit.SECONDS).toAudioDurationDisplay())
        // trim removes leading and trailing whitespace from the segment text. The text hover
        // pointer marks both lines as selectable.
        SelectableText(modifier = Modifier.pointerHoverIcon(PointerIcon.Text), fontSize = 16.sp, fontWeight = FontWeight.W400, color = grey900, lineHeight = 1.5.em, text = item.text.trim())
      }
    }

val transcriptionStartButton: @Composable ButtonScope.()->Unit = {
      Message("Mulai")
    }

/**
 * Its content is identical to transcriptionRetryButton and transcriptionRetryAgainButton, so any
 * visual difference comes only from the button that hosts each one.
 */
val transcriptionRetryOutlinedButton: @Composable ButtonScope.()->Unit = {
      Message("Coba Lagi")
      Icon(icon = Res.drawable.refresh)
    }

val transcriptionBuyCreditButton: @Composable ButtonScope.()->Unit = {
      Message("Beli Kredit")
    }

val transcriptionRetryButton: @Composable ButtonScope.()->Unit = {
      Message("Coba Lagi")
      Icon(icon = Res.drawable.refresh)
    }

val transcriptionRetryAgainButton: @Composable ButtonScope.()->Unit = {
      Message("Coba Lagi")
      Icon(icon = Res.drawable.refresh)
    }
