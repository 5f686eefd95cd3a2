/*
 * Renders text that can be selected and copied but not edited, using a read-only BasicTextField
 * with no decoration. Style parameters feed a single TextStyle with letter spacing fixed at zero.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyderia.app.client.ui.theme.Typography

/**
 * Decoration lambda that draws the bare inner text field with nothing around it.
 */
val selectableTextContent: @Composable (innerTextField: @Composable () -> Unit) -> Unit = { innerTextField ->
    innerTextField()
}

@Composable
fun SelectableText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    color: Color = Color.Unspecified,
    textAlign: TextAlign = TextAlign.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    fontFamily: FontFamily? = Typography().bodySmall.fontFamily
) {

    BasicTextField(
        value = text,
        onValueChange = {
//      do nothing
        },
        modifier = modifier
            .background(Color.Transparent)
            .padding(0.dp),
        readOnly = true,
        textStyle = TextStyle(
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight ?: FontWeight.Normal,
            fontFamily = fontFamily,
            letterSpacing = 0.sp,
            textAlign = textAlign,
            lineHeight = lineHeight,
        ),
        decorationBox = { innerTextField ->
            innerTextField()
        },
    )
}
