/*
 * Shows a patient name as one line of text and swaps it for an inline single-line text field when
 * the user double-clicks the name or taps the edit icon. Editing lives in remembered local state:
 * isEditing picks which branch is drawn, and textFieldValue holds the text being typed. Each
 * change of isEditing sends the current text to the parent through onPatientNameChange. Editing
 * ends when the field loses focus after having first gained it. The layout of the read-only row
 * depends on currentViewType.
 */
package com.cyderia.app.client.ui.component.note

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.cyderia.app.client.ui.component.IconButton
import com.cyderia.app.client.ui.component.IconButtonSizing
import com.cyderia.app.client.ui.screen.common.main.ViewType
import com.cyderia.app.client.ui.screen.common.main.currentViewType
import com.cyderia.app.client.ui.theme.grey900
import com.cyderia.app.client.ui.theme.theme
import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.edit

@Composable
fun EditablePatientName(
	patientName: String = "",
	blankPatientNamePlaceholder: String = "(Tanpa Nama)",
	onPatientNameChange: (String) -> Unit,
	textStyle: TextStyle = LocalTextStyle.current.copy(
		color = grey900,
		fontSize = 18.sp,
		fontWeight = FontWeight.Bold,
		lineHeight = 1.5.em,
	),
	modifier: Modifier = Modifier,
) {
	val focusManager = LocalFocusManager.current
	val focusRequester = remember { FocusRequester() }
	val interactionSource = remember { MutableInteractionSource() }
	
	var isEditing by remember { mutableStateOf(false) }
	// Blocks a blur event that comes before the field's first focus. Compose reports the unfocused
	// state when the modifier is first attached, and without this flag that report would end
	// editing at once.
	var hasBeenFocused by remember { mutableStateOf(false) }
	
	// Keyed on patientName, so a new name from the parent resets the buffer and drops any edit not
	// yet sent.
	var textFieldValue by remember(patientName) { mutableStateOf(TextFieldValue(text = patientName)) }
	
	// Sync with parent
	LaunchedEffect(isEditing) {
		// Runs on first composition and on every toggle. The parent gets the text both when
		// editing starts and when it stops, and on first composition it gets patientName back
		// unchanged.
		onPatientNameChange(textFieldValue.text)
		if (isEditing) {
			// The effect runs after the composition in which isEditing became true, so the text
			// field carrying focusRequester is already attached.
			focusRequester.requestFocus()
		}
	}
	
	Row(
		verticalAlignment = Alignment.CenterVertically,
		modifier = modifier,
	) {
		if (isEditing) {
			BasicTextField(
				value = textFieldValue,
				onValueChange = { textFieldValue = it },
				modifier = Modifier
					.focusRequester(focusRequester)
					.onPreviewKeyEvent { event ->
						if (event.key == Key.Spacebar && event.type == KeyEventType.KeyDown) {
							// The space goes in at selection.start and any selected range is kept,
							// not replaced. With all of "Ana" selected (0..3), pressing space
							// gives " Ana" with the cursor at 1.
							val cursor = textFieldValue.selection.start
							val newText = textFieldValue.text.substring(0, cursor) + " " + textFieldValue.text.substring(cursor)
							textFieldValue = textFieldValue.copy(
								text = newText,
								selection = androidx.compose.ui.text.TextRange(cursor + 1)
							)
							// Consuming the key stops the field from inserting a second space.
							true
						} else {
							false
						}
					}
					.onFocusChanged { focusState ->
						if (focusState.isFocused) {
							// With the whole text selected on focus, typing replaces the entire
							// name.
							hasBeenFocused = true
							// Select all
							textFieldValue = textFieldValue.copy(
								selection = androidx.compose.ui.text.TextRange(0, textFieldValue.text.length)
							)
						}
						else if (!focusState.isFocused) {
							// Only a blur that follows a real focus leaves edit mode, and the flag
							// is reset for the next edit session.
							if (hasBeenFocused) {
								isEditing = false
								hasBeenFocused = false
							}
						}
					},
				textStyle = textStyle,
				singleLine = true,
				decorationBox = { innerTextField ->
					Box(
						modifier = Modifier
							.padding(horizontal = 0.dp, vertical = 4.dp),
						contentAlignment = Alignment.Center,
					) {
						innerTextField()
					}
				},
			)
		} else {
			Row(
				horizontalArrangement = when(currentViewType) {
					// On phones the name and the icon sit at opposite ends of a full-width row; on
					// other view types they sit 6dp apart.
					ViewType.Phone -> Arrangement.SpaceBetween
					else -> Arrangement.spacedBy(6.dp)
				},
				verticalAlignment = Alignment.CenterVertically,
				modifier = Modifier
					.padding(horizontal = 0.dp, vertical = 4.dp)
					.run {
						when(currentViewType) {
							ViewType.Phone -> fillMaxWidth()
							else -> this
						}
					}
			) {
				// Display as clickable text
				BoxWithConstraints {
					// The name is capped at 80% of the space the box is given. For example, 300dp
					// available gives at most 240dp, and longer text ends in an ellipsis.
					val width: Dp = this.maxWidth
					// Shows patientName, not the local buffer, so an edit appears only after the
					// parent passes the new name back. Names that are blank or only whitespace
					// show the placeholder instead.
					Text(
						text = if (patientName.isBlank()) blankPatientNamePlaceholder else patientName,
						modifier = Modifier
							.combinedClickable(
								interactionSource = interactionSource,
								indication = null,
								onDoubleClick = {
									isEditing = true
								},
								onClick = {},
							)
							.widthIn(
								max = width * 0.8f
							),
						color = textStyle.color,
						fontSize = textStyle.fontSize,
						fontWeight = textStyle.fontWeight,
						letterSpacing = 0.sp,
						overflow = TextOverflow.Ellipsis,
						maxLines = 1,
					)
				}
				// One tap here enters edit mode, while the text needs a double-click; a single
				// click on the text does nothing.
				IconButton(
					icon = Res.drawable.edit,
					onClick = { isEditing = true },
					theme = theme.primary.subtleBlended,
					shape = RoundedCornerShape(6.dp),
					sizing = IconButtonSizing(
						24.dp,
						16.dp,
					),
				)
			}
		}
	}
}
