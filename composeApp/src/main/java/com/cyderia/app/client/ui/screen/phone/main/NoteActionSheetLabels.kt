/*
 * Provides three button contents for the note action sheet: rename and delete rows that share one
 * icon-plus-text layout, and a plain save label. Each is a lambda with a ButtonScope receiver, so
 * it can only be invoked where a ButtonScope is available, though no body uses the receiver.
 * Getters expose the private vars, which this object never reassigns.
 */
package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.cyderia.app.client.ui.component.ButtonScope
import com.cyderia.app.client.ui.component.Icon
import com.cyderia.app.client.ui.component.Message

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.edit
import velsadex.composeapp.generated.resources.trash

internal object NoteActionSheetLabels {
    /**
     * Padding is applied before fillMaxWidth, so the row spans the whole width and the 8dp inset
     * comes out of it: in a 360dp slot the icon and text share 344dp.
     */
    private var _renameLabel: @Composable ButtonScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(vertical = 8.dp, horizontal = 8.dp).fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // An 18dp icon, the 8dp spacedBy gap and the 8dp start padding put the text 34dp from
            // the row's start edge.
            Icon(
                Res.drawable.edit,
                modifier = Modifier.size(18.dp)
            )
            // The style starts from TextStyle.Default and overrides only the size, the W500 weight
            // and lineHeight 1.em, so every other attribute keeps its default.
            Message(
                "Ubah nama",
                TextStyle.Default.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                    lineHeight = 1.em
                )
            )
        }
    }

    /**
     * Button content: edit icon followed by the "Ubah nama" label.
     */
    @JvmStatic
    internal val renameLabel: @Composable ButtonScope.() -> Unit get() = _renameLabel

    /**
     * Same layout as the rename row, with only the drawable and the text changed, so a spacing or
     * size change has to be made in both.
     */
    private var _deleteLabel: @Composable ButtonScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(vertical = 8.dp, horizontal = 8.dp).fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Icon(
                Res.drawable.trash,
                modifier = Modifier.size(18.dp)
            )
            Message(
                "Hapus",
                TextStyle.Default.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                    lineHeight = 1.em
                )
            )
        }
    }

    /**
     * Button content: trash icon followed by the "Hapus" label.
     */
    @JvmStatic
    internal val deleteLabel: @Composable ButtonScope.() -> Unit get() = _deleteLabel

    /**
     * Unlike the other two labels, this one uses Material3 Text with no explicit style, so its
     * look follows whatever text style surrounds it.
     */
    private var _saveLabel: @Composable ButtonScope.() -> Unit = {
        Text(text = "Simpan")
    }

    /**
     * Primary button content: the "Simpan" label.
     */
    @JvmStatic
    internal val saveLabel: @Composable ButtonScope.() -> Unit get() = _saveLabel
}
