/*
 * Builds a voice-note player card in Compose. VoicePlayer packs the player state, callbacks,
 * patient name and date into LocalVoicePlayerContext, then runs the caller's content with a
 * VoicePlayerScope receiver. The scoped composables take their default arguments from that local,
 * so they only see real values when called inside VoicePlayer's content. Elsewhere they fall back
 * to the local's default VoicePlayerContext(). Core stacks a top bar (date, editable patient name,
 * delete button) above the media section (amplitude visualizer, divider, then duration, transport
 * controls and speed).
 */
package com.cyderia.app.client.ui.component.note

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cyderia.app.client.domain.AudioState
import com.cyderia.app.client.module.format.toAudioDurationDisplay
import com.cyderia.app.client.ui.component.IconButton
import com.cyderia.app.client.ui.component.OutlinedDangerButton
import com.cyderia.app.client.ui.component.SelectableText
import com.cyderia.app.client.ui.component.audio.AmplitudeVisualizer
import com.cyderia.app.client.ui.screen.common.main.PlayerUiState
import com.cyderia.app.client.ui.theme.grey100
import com.cyderia.app.client.ui.theme.grey700
import com.cyderia.app.client.ui.theme.theme
import com.cyderia.app.client.ui.theme.toStroke

import velsadex.composeapp.generated.resources.Res
import velsadex.composeapp.generated.resources.fast_forward
import velsadex.composeapp.generated.resources.fast_rewind
import velsadex.composeapp.generated.resources.pause
import velsadex.composeapp.generated.resources.play_arrow

import kotlin.time.Duration

@Composable
fun VoicePlayer(
	playerUiState: PlayerUiState = PlayerUiState(),
	playerCallback: VoicePlayerCallback = VoicePlayerCallback(),
	onDeleteClick: () -> Unit = {},
	patientName: String = "",
	onPatientNameChange: (String) -> Unit = {},
	date: String = "",
	content: @Composable VoicePlayerScope.() -> Unit = {},
) {
	// A new scope is made on each recomposition; here it only serves as the receiver that makes
	// the VoicePlayerScope extensions callable from content.
	val scope = VoicePlayerScope()
	// A fresh context object is provided on every recomposition. Because the local comes from
	// compositionLocalOf, only composables that read .current are invalidated when the provided
	// value changes.
	CompositionLocalProvider(
		LocalVoicePlayerContext provides VoicePlayerContext(
			playerUiState = playerUiState,
			playerCallback = playerCallback,
			onDeleteClick = onDeleteClick,
			patientName = patientName,
			onPatientNameChange = onPatientNameChange,
			date = date,
		)
	) {
		// Running content with scope as receiver lets callers choose and arrange pieces such as
		// Core, Visualizer or BottomBar themselves.
		with(scope) { this.content() }
	}
}

/**
 * The caller's modifier applies only to the outer column, and the 16dp spacer keeps a fixed gap
 * between the top bar and the media section.
 */
@Composable
fun VoicePlayerScope.Core(modifier: Modifier = Modifier) {
	Column(modifier = modifier) {
		TopBar()
		Spacer(modifier = Modifier.height(16.dp))
		Media()
	}
}

@Composable
private fun VoicePlayerScope.TopBar(modifier: Modifier = Modifier) {
	Column(
		modifier = modifier,
	) {
		DateText()
		Row(
			horizontalArrangement = Arrangement.spacedBy(8.dp),
			verticalAlignment = Alignment.CenterVertically,
		) {
			// weight(1f) gives the name field all the width left in the row, so the delete button
			// keeps its own size at the end.
			PatientName(modifier = Modifier.weight(1f))
			DeleteButton()
		}
	}
}

@Composable
private fun VoicePlayerScope.Media(modifier: Modifier = Modifier) {
	Column(
		modifier = modifier,
		verticalArrangement = Arrangement.spacedBy(8.dp),
	) {
		Visualizer()
		Seekbar()
		BottomBar()
	}
}

@Composable
private fun VoicePlayerScope.DateText(
	date: String = LocalVoicePlayerContext.current.date,
	modifier: Modifier = Modifier,
) {
	SelectableText(
		text = date,
		modifier = modifier,
		fontWeight = FontWeight.Normal,
		color = grey700,
		fontSize = 12.sp,
	)
}

/**
 * The parameter is nullable even though the context supplies a String; orEmpty turns an explicit
 * null argument into an empty field.
 */
@Composable
private fun VoicePlayerScope.PatientName(
	patientName: String? = LocalVoicePlayerContext.current.patientName,
	onPatientNameChange: (String) -> Unit = LocalVoicePlayerContext.current.onPatientNameChange,
	modifier: Modifier = Modifier
) {
	EditablePatientName(
		patientName = patientName.orEmpty(),
		onPatientNameChange = onPatientNameChange,
		modifier = modifier,
	)
}

@Composable
private fun VoicePlayerScope.DeleteButton(
	onDeleteClick: () -> Unit = LocalVoicePlayerContext.current.onDeleteClick,
	modifier: Modifier = Modifier,
) {
	OutlinedDangerButton(
		onClick = onDeleteClick,
		modifier = modifier,
		content = voicePlayerCardDeleteButton,
	)
}

/**
 * Each amplitude pairs an Int with a Duration, and onSeek gets an Int taken from the visualizer.
 * The 94dp minimum height comes before the caller's modifier, so the caller's constraints are
 * applied after it.
 */
@Composable
fun VoicePlayerScope.Visualizer(
	amplitudes: List<Pair<Int, Duration>> = LocalVoicePlayerContext.current.playerUiState.amplitudes,
	currentIndex: Int = LocalVoicePlayerContext.current.playerUiState.amplitudeIndex,
	onSeek: (Int) -> Unit = LocalVoicePlayerContext.current.playerCallback.onSeek,
	modifier: Modifier = Modifier,
) {
	AmplitudeVisualizer(
		amplitudes = amplitudes,
		onSeek = onSeek,
		amplitudeIndex = currentIndex,
		modifier = Modifier
			.defaultMinSize(minHeight = 94.dp)
			.then(modifier),
	)
}

/**
 * Draws a fixed 3dp grey100 line and reads nothing from the context.
 */
@Composable
fun VoicePlayerScope.Seekbar() {
	HorizontalDivider(
		thickness = 3.dp,
		color = grey100,
	)
}

/**
 * All three children share one Box with separate alignments. The controls are centred on the full
 * width, not between the two texts, so they stay in the middle whatever the text widths.
 */
@Composable
fun VoicePlayerScope.BottomBar() {
	Box(
		modifier = Modifier
			.fillMaxWidth()
			.padding(
				vertical = 8.dp,
			),
		contentAlignment = Alignment.TopStart,
	) {
		DurationText(
			modifier = Modifier.align(Alignment.CenterStart),
		)

		Control(
			modifier = Modifier.align(Alignment.Center),
		)

		SpeedText(
			modifier = Modifier
				.align(Alignment.CenterEnd),
		)
	}
}

/**
 * Rewind and fast-forward always show. The middle button depends on state.
 */
@Composable
private fun VoicePlayerScope.Control(
	state: AudioState? = LocalVoicePlayerContext.current.playerUiState.audioState,
	onResume: () -> Unit = LocalVoicePlayerContext.current.playerCallback.onResume,
	onPause: () -> Unit = LocalVoicePlayerContext.current.playerCallback.onPause,
	onForward: () -> Unit = LocalVoicePlayerContext.current.playerCallback.onForward,
	onRewind: () -> Unit = LocalVoicePlayerContext.current.playerCallback.onRewind,
	modifier: Modifier = Modifier,
) {
	Row(
		horizontalArrangement = Arrangement.spacedBy(12.dp),
		verticalAlignment = Alignment.CenterVertically,
		modifier = modifier,
	) {
		IconButton(
			icon = Res.drawable.fast_rewind,
			onClick = onRewind,
			theme = theme.base.solid,
		)

		// Only AudioState.Active shows pause. Any other state, null included, shows play, which
		// calls onResume.
		if (state == AudioState.Active) {
			IconButton(
				icon = Res.drawable.pause,
				onClick = onPause,
				theme = theme.primary.subtleBlended,
				border = theme.primary.subtle.border.toStroke(1.dp),
			)
		} else {
			IconButton(
				icon = Res.drawable.play_arrow,
				onClick = onResume,
				theme = theme.primary.subtleBlended,
				border = theme.primary.subtle.border.toStroke(1.dp),
			)
		}

		IconButton(
			icon = Res.drawable.fast_forward,
			onClick = onForward,
			theme = theme.base.solid,
		)
	}
}

/**
 * Both durations are formatted with toAudioDurationDisplay and joined as "current / total".
 */
@Composable
private fun VoicePlayerScope.DurationText(
	currentDuration: String = LocalVoicePlayerContext.current.playerUiState.currentDuration.toAudioDurationDisplay(),
	totalDuration: String = LocalVoicePlayerContext.current.playerUiState.duration.toAudioDurationDisplay(),
	modifier: Modifier = Modifier,
) {
	Text(
		"$currentDuration / $totalDuration",
		fontSize = 12.sp,
		fontWeight = FontWeight.Normal,
		letterSpacing = 0.sp,
		color = grey700,
		modifier = modifier
	)
}

/**
 * The Float is put straight into the template, so 1f renders as "1.0x". BottomBar passes no speed,
 * so this label always reads 1.0x.
 */
@Composable
private fun VoicePlayerScope.SpeedText(
	speed: Float = 1f,
	modifier: Modifier = Modifier,
) {
	Text("${speed}x",
		color = grey700,
		fontSize = 12.sp,
		fontWeight = FontWeight.Normal,
		modifier = modifier,
	)
}

/**
 * Composables outside a VoicePlayer provider get this default VoicePlayerContext() instead of
 * failing.
 */
private val LocalVoicePlayerContext = compositionLocalOf {
	VoicePlayerContext()
}
