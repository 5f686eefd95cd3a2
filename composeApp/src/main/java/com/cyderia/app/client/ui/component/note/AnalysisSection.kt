/*
 * Renders the SOAP analysis area of a note in one of three states: skeleton placeholders while
 * transcription is running, the four SOAP fields once both a transcription and a SOAP result
 * exist, or an instruction panel otherwise. The SOAP fields are turned into title/value pairs
 * first. Those same pairs feed either a lazy or a plain column, depending on the caller's flag.
 * Spacing and padding change with currentViewType.
 */
package com.cyderia.app.client.ui.component.note

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cyderia.app.client.model.Note
import com.cyderia.app.client.ui.component.Panel
import com.cyderia.app.client.ui.screen.common.main.TranscriptionStatus
import com.cyderia.app.client.ui.screen.common.main.ViewType
import com.cyderia.app.client.ui.screen.common.main.currentViewType
import com.cyderia.app.client.ui.screen.common.main.isTranscribing

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.analisis_soap

import org.jetbrains.compose.resources.painterResource

/**
 * With useLazyColumn false, the fields go in a plain Column. That suits a parent that already
 * scrolls vertically, since a LazyColumn given unbounded height throws.
 */
@Composable
fun AnalysisSection(
    status: TranscriptionStatus,
    note: Note,
    useLazyColumn: Boolean = true,
    renderHeading: Boolean = true,
    modifier: Modifier = Modifier,
) {

    val soap = note.soap
    // Pairs keep the Subjektif, Objektif, Assessment, Plan order. A null soap gives an empty list,
    // but that list is never shown, because the branch that displays it also requires note.soap to
    // be non-null.
    val prefilledSoap = if (soap != null) {
        listOf(
            "Subjektif" to soap.subjective,
            "Objektif" to soap.objective,
            "Assessment" to soap.assessment,
            "Plan" to soap.plan
        )
    } else {
        emptyList()
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (renderHeading) {
            Image(
                painter = painterResource(Res.drawable.analisis_soap),
                contentDescription = "Analisis SOAP"
            )
        }
        // The spacer is drawn even when the heading is hidden, so the content always starts 16dp
        // down.
        Spacer(Modifier.height(16.dp))
        // Transcription status is checked first. Skeletons replace any existing SOAP content for
        // as long as isTranscribing returns true.
        if (status.isTranscribing()) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Loading placeholders while the transcription is running
                repeat(4) {
                    // Four skeletons, one for each SOAP field that will appear later.
                    SoapItemSection(
                        skeleton = true
                    )
                }
            }
        } else if (note.transcription != null && note.soap != null) {
            // Phone uses 12dp between fields, and Desktop or any other view type uses 16dp.
            val verticalArrangementSpacing = when (currentViewType) {
                ViewType.Phone -> 12.dp
                else -> 16.dp
            }
            if (useLazyColumn) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(verticalArrangementSpacing)
                ) {
                    // ifBlank covers both empty and whitespace-only text. For example, an
                    // objective of "  " is shown as "-" so its row is never empty.
                    items(prefilledSoap) { item ->
                        SoapItemSection(
                            modifier = Modifier,
                            title = item.first,
                            value = item.second.ifBlank { "-" }
                        )
                    }
                }
            } else {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(verticalArrangementSpacing)
                ) {
                    // Renders the same pairs exactly as the lazy branch, so the two branches must
                    // be changed together.
                    prefilledSoap.forEach { item ->
                        SoapItemSection(
                            modifier = Modifier,
                            title = item.first,
                            value = item.second.ifBlank { "-" }
                        )
                    }
                }
            }
        } else {
            // On Desktop the panel is pushed down 84dp and inset 48dp on each side. Other view
            // types get a 16dp gap and no side inset.
            Spacer(Modifier.height(if (currentViewType == ViewType.Desktop) 84.dp else 16.dp))
            Panel(
                Modifier.padding(horizontal = if (currentViewType == ViewType.Desktop) 48.dp else 0.dp).fillMaxWidth()
            ) {
                Text(
                    text = "Dengar, tuangkan, selesai.",
                    style = MaterialTheme.typography.bodyLarge,
                )
                Spacer(Modifier.height(16.dp))
                // trimIndent removes only the indentation shared by all lines. The extra indent on
                // each step's continuation line is kept relative to the numbered lines.
                Text(
                    """
                        1.  Tekan ikon 'mikropon' besar untuk memulai merekam dialog 
                            pasien sambil menjaga jarak yang sesuai.
                            
                        2.  Tekan tombol 'berhenti' setelah selesai dan perhatikan status 
                            di samping judul jika memerlukan koreksi ejaan.
                            
                        3.  Uraian SOAP yang sudah jadi dibuat secara real-time untuk ditinjau, 
                            diedit jika perlu, dan disimpan untuk laporan klinis Anda.
                    """.trimIndent(),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}
