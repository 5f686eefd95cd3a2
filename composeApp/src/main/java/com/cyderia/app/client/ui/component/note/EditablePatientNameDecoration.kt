/*
 * Has the shape of a BasicTextField decorationBox. It draws a rounded, bordered frame around the
 * editable patient name and places the field's own text inside it.
 */
package com.cyderia.app.client.ui.component.note

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyderia.app.client.ui.theme.blue500

val editablePatientNameDecoration: @Composable (innerTextField: @Composable() ()->Unit)->Unit = { innerTextField ->
    Box(modifier = Modifier
          .border(
            width = 1.dp,
            color = blue500,
            shape= RoundedCornerShape(
              size = 4.dp
            )
          )
          .padding(
            horizontal = 8.dp,
            vertical = 2.dp
          ),
        contentAlignment = Alignment.CenterStart) {
      // BasicTextField expects its inner field to be called exactly once. The 8dp by 2dp padding
      // sits inside the 1dp blue500 border, and the text is start-aligned and vertically centred.
      innerTextField()
    }
  }
