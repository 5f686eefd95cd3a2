/*
 * Renders a collapsible panel that shows or hides an error message, plus a small caption for an
 * error ID. ErrorDetail holds a local expanded flag. Tapping the header row flips that flag, which
 * swaps the chevron and the label and adds or removes a bordered box holding the message as
 * scrollable, selectable monospace text. ErrorId only prefixes the given id with "ID: " in small
 * grey text.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.cyderia.app.client.ui.theme.blue500
import com.cyderia.app.client.ui.theme.grey100
import com.cyderia.app.client.ui.theme.grey200
import com.cyderia.app.client.ui.theme.grey500
import com.cyderia.app.client.ui.theme.grey900

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.chevron_down
import velsadex.composeapp.generated.resources.chevron_up

import org.jetbrains.compose.resources.painterResource

@Composable
fun ErrorDetail(
	message: String, modifier: Modifier = Modifier
) {
	// Held with plain remember, so the panel starts collapsed whenever it enters composition and
	// does not keep its state when the screen is recreated.
	var isExpanded by remember { mutableStateOf(false) }
	// Paired with indication = null below, so a click toggles the panel without a ripple or
	// pressed highlight.
	val interactionSource = remember { MutableInteractionSource() }

	// The 350dp cap applies only while expanded. The box below fills the height that is left, so a
	// long message scrolls inside the box instead of stretching the panel.
	Column(
		modifier = if (isExpanded) Modifier.fillMaxWidth().then(modifier).heightIn(max = 350.dp) else Modifier.fillMaxWidth().then(modifier),
		horizontalAlignment = Alignment.CenterHorizontally,
		verticalArrangement = Arrangement.Top,
	) {
		Row(
			modifier = Modifier.pointerHoverIcon(PointerIcon.Hand).clickable(interactionSource = interactionSource, indication = null) {
				isExpanded = !isExpanded
			},
			verticalAlignment = Alignment.CenterVertically,
			horizontalArrangement = Arrangement.spacedBy(4.dp)
		) {
			Icon(
				painter = painterResource(
					if (isExpanded) Res.drawable.chevron_up
					else Res.drawable.chevron_down
				),
				"chevron",
				tint = blue500
			)
			Text(
				text = if (isExpanded) "Sembunyikan detail" else "Tampilkan detail",
				color = blue500,
				fontSize = 16.sp,
				textAlign = TextAlign.Center,
			)
		}
		Spacer(modifier = Modifier.height(8.dp))

		if (isExpanded) {
			// Border is drawn before clip and background, so the grey fill sits inside the rounded
			// 1dp outline.
			Box(
				modifier = Modifier
					.fillMaxWidth()
					.fillMaxHeight()
					.border(1.dp, grey200, RoundedCornerShape(4.dp))
					.clip(RoundedCornerShape(4.dp))
					.background(grey100)
					.padding(12.dp),
				contentAlignment = Alignment.TopStart
			) {

				// Created inside the expanded branch, so the scroll position is dropped on
				// collapse and the message reopens at the top.
				val scrollState = rememberScrollState()

				SelectableText(
					text = message,
					modifier = Modifier.fillMaxWidth().fillMaxHeight().verticalScroll(scrollState),
					fontSize = 14.sp,
					color = grey900,
					lineHeight = 20.sp,
					fontFamily = FontFamily.Monospace
				)
			}

			// Extra bottom gap exists only while the detail box is shown.
			Spacer(modifier = Modifier.height(24.dp))
		}
	}
}

@Composable
fun ErrorId(
	id: String,
	modifier: Modifier = Modifier
) {
	// 1.5.em is relative to the 12sp font size, giving an 18sp line height.
	Text(
		text = "ID: $id",
		modifier = modifier,
		color = grey500,
		fontSize = 12.sp,
		textAlign = TextAlign.Center,
		lineHeight = 1.5.em
	)
}
