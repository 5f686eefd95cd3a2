/*
 * Renders the transcription area of a note, picking exactly one branch from the transcription
 * status and the note's data. While transcription is in progress, it turns the status into a
 * percentage for the loading bar and shows skeleton placeholders. Once the note has both a
 * transcription and a soap, it lists the transcript segments. Otherwise it shows an idle panel or
 * one of three error panels. The function holds no state; its buttons only invoke the
 * onNoteTranscribe and onBuyCredit callbacks supplied by the caller.
 */
package com.cyderia.app.client.ui.component.note

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cyderia.app.client.model.Note
import com.cyderia.app.client.repository.AudioRepository
import com.cyderia.app.client.ui.component.ButtonSet
import com.cyderia.app.client.ui.component.ErrorId
import com.cyderia.app.client.ui.component.Icon
import com.cyderia.app.client.ui.component.LoadingBar
import com.cyderia.app.client.ui.component.Message
import com.cyderia.app.client.ui.component.OutlinedSecondaryButton
import com.cyderia.app.client.ui.component.Panel
import com.cyderia.app.client.ui.component.PrimaryButton
import com.cyderia.app.client.ui.component.SelectableText
import com.cyderia.app.client.ui.component.SkeletonBar
import com.cyderia.app.client.ui.screen.common.main.TranscriptionStatus
import com.cyderia.app.client.ui.screen.common.main.ViewType
import com.cyderia.app.client.ui.screen.common.main.currentViewType
import com.cyderia.app.client.ui.screen.common.main.isTranscribing
import com.cyderia.app.client.ui.screen.common.main.toDisplayText
import com.cyderia.app.client.ui.theme.grey900
import com.cyderia.app.shared.model.Transcription
import com.cyderia.app.shared.model.isConnectionException

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.error_network
import velsadex.composeapp.generated.resources.error_out_of_credit
import velsadex.composeapp.generated.resources.error_server
import velsadex.composeapp.generated.resources.transcription_icon

/**
 * Shows a note's transcription, the progress while it is being transcribed,
 * or a panel for the idle and error states.
 */
@Composable
fun TranscriptionSection(
    status: TranscriptionStatus,
    note: Note,
    onNoteTranscribe: () -> Unit = {},
    onBuyCredit: () -> Unit = {},
    useLazyColumn: Boolean = true,
    renderHeading: Boolean = true,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Callers that draw their own title pass renderHeading = false; the rest of the section is
        // unaffected.
        if (renderHeading) {
            SelectableText(
                text = "Transkripsi",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = grey900
            )
        }

        // Built once and shared by all four panels, so idle and error panels get the same 48dp
        // side inset on desktop and none elsewhere.
        val panelModifier = Modifier
            .padding(vertical = 0.dp, horizontal = if (currentViewType == ViewType.Desktop) 48.dp else 0.dp)
            .fillMaxWidth()
        // Branches are tested top to bottom, so an in-progress status wins even when the note
        // already holds a transcription. A status that matches no branch renders only the heading.
        when {
            status.isTranscribing() -> {
                // Upload covers 0 to 55 percent, processing is fixed at 60, and transcribing fills
                // 60 to 80. For example, Sent with sent = 3 and total = 10 gives 55 * 3 / 10 =
                // 16.5. Transcribing with index = 1 and total = 4 gives 60 + 20 * 2 / 4 = 70.
                val progressPercent = when (status) {
                    TranscriptionStatus.Idle -> 0f
                    TranscriptionStatus.Initial -> 0f
                    is TranscriptionStatus.Sent -> 0f + 55f * status.sent / status.total
                    TranscriptionStatus.Processed -> 60f
                    is TranscriptionStatus.Transcribing -> 60f + 20f * (status.index + 1) / status.total
                    is TranscriptionStatus.Transcribed -> 80f
                    is TranscriptionStatus.Analyzed -> 100f
                    is TranscriptionStatus.Error -> 100f
                }
                Column(
                    horizontalAlignment = Alignment.Start
                ) {
                    // The chunk size is passed so the status text can express progress in the same
                    // units the repository streams.
                    Text(
                        text = status.toDisplayText(AudioRepository.DEFAULT_STREAMING_CHUNK_SIZE),
                        color = grey900,
                        fontSize = 14.sp
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // LoadingBar takes a 0 to 1 fraction, hence the division by 100.
                    LoadingBar(progressPercent / 100f)
                }

                // Two placeholder blocks, each a short title bar over three full-width bars, stand
                // in for transcript segments until the text exists.
                repeat(2) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        SkeletonBar(width = 32.dp)
                        SkeletonBar()
                        SkeletonBar()
                        SkeletonBar()
                    }
                }
            }

            // Segments are shown only when both transcription and soap are present. A note with a
            // transcription but no soap falls through to the idle or error checks.
            note.transcription != null && note.soap != null -> {
                // One renderer is shared by both layouts, so segments look the same either way.
                val segmentRenderer: @Composable (Transcription.Segment) -> Unit = { segment ->
                    transcriptionSegmentItem(segment)
                }
                // A plain Column composes every segment at once. That suits a parent that already
                // scrolls vertically, where a LazyColumn cannot be measured with unbounded height.
                if (useLazyColumn) {
                    LazyColumn(
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        items(note.transcription.segment) { segmentRenderer(it) }
                    }
                } else {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        note.transcription.segment.forEach { segmentRenderer(it) }
                    }
                }
            }

            // Reached only when nothing is in progress and the note lacks a transcription or a
            // soap.
            status == TranscriptionStatus.Idle -> {
                Spacer(modifier = Modifier.height(if (currentViewType == ViewType.Desktop) 36.dp else 16.dp))
                Panel(modifier = panelModifier) {
                    Icon(Res.drawable.transcription_icon)
                    Message("Belum ada transkripsi dari rekaman suara ini. Klik untuk mulai transkripsi ✨")
                    ButtonSet {
                        PrimaryButton(onClick = onNoteTranscribe) {
                            transcriptionStartButton()
                        }
                    }
                }
            }

            // The three error panels are chosen in order: out of credit, then connection failure,
            // then any other failure.
            status is TranscriptionStatus.Error -> {
                Spacer(modifier = Modifier.height(if (currentViewType == ViewType.Desktop) 36.dp else 16.dp))
                // Matches the failure type against this exact fully qualified name. Any other
                // string moves on to the connection check.
                val isOutOfCredit = status.failure.type == "com.cyderia.app.server.exception.TranscriptionException.InsufficientCredit"
                if (isOutOfCredit) {
                    Panel(modifier = panelModifier) {
                        Icon(Res.drawable.error_out_of_credit)
                        Message("Kredit Anda telah habis. Silakan beli Kredit lalu coba lagi.")
                        ButtonSet {
                            // Out of credit offers retry as the secondary action and buying credit
                            // as the primary one.
                            OutlinedSecondaryButton(onClick = onNoteTranscribe) {
                                transcriptionRetryOutlinedButton()
                            }
                            PrimaryButton(onClick = onBuyCredit) {
                                transcriptionBuyCreditButton()
                            }
                        }
                    }
                } else if (status.failure.isConnectionException()) {
                    Panel(modifier = panelModifier) {
                        Icon(Res.drawable.error_network)
                        Message("Gagal memproses karena gangguan jaringan. Silakan periksa koneksi Anda dan coba lagi.")
                        ButtonSet {
                            PrimaryButton(onClick = onNoteTranscribe) {
                                transcriptionRetryButton()
                            }
                        }
                    }
                } else {
                    Panel(modifier = panelModifier) {
                        Icon(Res.drawable.error_server)
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Message("Terjadi kesalahan saat melakukan transkripsi. Silakan coba lagi dalam beberapa menit.")
                            Spacer(modifier = Modifier.height(6.dp))
                            // The note's uuid is shown as the error id, so a failure can be
                            // matched to its note.
                            ErrorId(id = note.uuid)
                        }
                        ButtonSet {
                            PrimaryButton(onClick = onNoteTranscribe) {
                                transcriptionRetryAgainButton()
                            }
                        }
                    }
                }
            }
        }
    }
}
