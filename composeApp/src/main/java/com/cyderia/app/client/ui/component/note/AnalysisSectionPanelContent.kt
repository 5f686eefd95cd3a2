/*
 * Supplies the panel body for a missing SOAP analysis: an error icon followed by a fixed message,
 * both emitted in the caller's PanelScope.
 */
package com.cyderia.app.client.ui.component.note

import androidx.compose.runtime.Composable
import com.cyderia.app.client.ui.component.Icon
import com.cyderia.app.client.ui.component.Message
import com.cyderia.app.client.ui.component.PanelScope
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.error_no_soap

val analysisSectionPanelContent: @Composable PanelScope.()->Unit = {
      Icon(icon = Res.drawable.error_no_soap)
      Message("Analisis SOAP belum tersedia. Menunggu proses Transkripsi.")
    }
