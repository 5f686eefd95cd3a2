/*
 * Extension helpers that turn per-state theme values into what is drawn for the current
 * interaction state. Both interact functions check states in the same order: hovered first, then
 * pressed or active, then disabled, else idle.
 */
package com.cyderia.app.client.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Interaction(width) gives the stroke the same width in every state; only the colour can vary.
 */
fun Interaction<Color>.toStroke(width: Dp): BorderStroke {
  return BorderStroke(Interaction(width), this)
}

/**
 * A hovered but disabled control gets the hover pair, because hover is checked before the other
 * states.
 */
fun ColorSet.InteractionSet.interact(hovered: Boolean, pressed: Boolean, enabled: Boolean, active: Boolean = false): Pair<Color, Color> = when {
  hovered -> (container.hover to on.hover)
  pressed || active -> (container.active to on.active)
  !enabled -> (container.disabled to on.disabled)
  else -> (container.idle to on.idle)
}

fun BorderStroke.interact(
  hovered: Boolean,
  pressed: Boolean,
  enabled: Boolean,
  active: Boolean = false
) = when {
  // Each branch builds the Compose stroke from the matching width and theme entries.
  hovered -> androidx.compose.foundation.BorderStroke(width.hover, theme.hover)
  pressed || active -> androidx.compose.foundation.BorderStroke(width.active, theme.active)
  !enabled -> androidx.compose.foundation.BorderStroke(width.disabled, theme.disabled)
  else -> androidx.compose.foundation.BorderStroke(width.idle, theme.idle)
}

/**
 * Gives a colour that looks the same in every state.
 */
fun Color.asSet() = interactionColor {
  idle = this@asSet
  hover = this@asSet
  active = this@asSet
  disabled = this@asSet
}
