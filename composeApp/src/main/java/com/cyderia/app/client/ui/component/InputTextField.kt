/*
 * Renders a text input built on BasicTextField with a custom decoration. The decoration is a
 * rounded, bordered container whose colours follow the error and focus state, with an optional
 * prefix, an optional uppercase label above the text, and a placeholder shown while the value is
 * empty. An optional helper or error line sits below the container. The caller owns the text: the
 * value comes in as a parameter, and each edit goes straight to onValueChange. Focus is the only
 * state held locally; it is written by the onFocusChanged callback and read when the colours are
 * chosen on the next recomposition.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.cyderia.app.client.ui.theme.theme
import com.cyderia.app.client.ui.theme.grey400
import com.cyderia.app.client.ui.theme.grey700
import com.cyderia.app.client.ui.theme.grey900
import com.cyderia.app.client.ui.theme.red600

/**
 * Create custom BasicTextField based on the state
 */
@Composable
fun InputTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String? = null,
    label: String? = null,
    prefix: (@Composable () -> Unit)? = null,
    helperText: String? = null,
    errorMessage: String? = null,
    enabled: Boolean = true,
    isError: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Remembered so the same requester stays attached to the field across recompositions.
    val focusRequester = remember { FocusRequester() }
    // Starts false and changes only through the field's onFocusChanged callback, which triggers a
    // recomposition with the new colours.
    var isFocused by remember { mutableStateOf(false) }

    val containerShape = RoundedCornerShape(8.dp)
    // Error is checked before focus, so a focused field with isError true still gets the danger
    // border rather than the primary one.
    val borderColor = when {
        isError -> theme.danger.tinted.border.idle
        isFocused -> theme.primary.tinted.border.idle
        else -> MaterialTheme.colorScheme.outline
    }
    // Uses the same precedence as the border: an error outranks focus, and the secondary container
    // applies only when neither holds.
    val containerColor = when {
        isError -> theme.danger.tinted.container.idle
        isFocused -> theme.primary.tinted.container.idle
        else -> theme.secondary.tinted.container.idle
    }

    Column {
        // The caller's modifier is chained onto the decoration Row after its background, border
        // and padding, not onto the BasicTextField itself. A minimum height of 0.dp lets the
        // decoration's padding and content set the height.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .focusRequester(focusRequester)
                .onFocusChanged { attrs ->
                    isFocused = attrs.isFocused || attrs.hasFocus
                }
                .defaultMinSize(
                    minWidth = TextFieldDefaults.MinWidth,
                    minHeight = 0.dp,
                ),
            enabled = enabled,
            textStyle = TextStyle(
                color = grey900,
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                lineHeight = 1.5.em,
            ),
            decorationBox = { innerTextField ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(containerColor, containerShape)
                        .border(1.dp, borderColor, containerShape)
                        .padding(
                            horizontal = 8.dp,
                            vertical = if (label.isNullOrBlank()) 10.dp else 4.dp,
                        )
                        .then(modifier),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The prefix and its 6dp gap appear only when a prefix is passed.
                    if (prefix != null) {
                        prefix()
                        Spacer(Modifier.width(6.dp))
                    }
                    Column {
                        // A null or blank label draws no label row, and the container then uses
                        // 10dp vertical padding instead of 4dp.
                        if (!label.isNullOrBlank()) {
                            Text(
                                text = label.uppercase(),
                                color = grey700,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.W400,
                                letterSpacing = 0.02.em,
                                lineHeight = 1.3.em,
                            )
                        }
                        Box(
                            contentAlignment = Alignment.CenterStart,
                        ) {
                            // With placeholder "Email" and value "", this shows "Email"; once the
                            // value becomes "a", it becomes null and an empty Text stays in the
                            // Box.
                            val placeholderText = if (value.isEmpty()) placeholder else null
                            Text(
                                text = placeholderText.orEmpty(),
                                color = grey400,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.W400,
                                lineHeight = 1.5.em,
                            )
                            // Drawn after the placeholder, so the typed text sits on top of it
                            // within the same CenterStart Box.
                            innerTextField()
                        }
                    }
                }
            }
        )
        // With isError true, errorMessage null and helperText "Hint", this still passes; the text
        // then resolves to errorMessage, null, and falls back to "", giving an empty line.
        if (helperText != null || (isError && errorMessage != null)) {
            val text = if (isError) {
                errorMessage
            } else {
                helperText
            } ?: ""
            // Red in the error state and grey900 for helper text.
            Text(
                text = text,
                color = if (isError) red600 else grey900,
                fontSize = 12.sp,
                fontWeight = FontWeight.W400,
                textAlign = TextAlign.Start,
            )
        }
    }
}
