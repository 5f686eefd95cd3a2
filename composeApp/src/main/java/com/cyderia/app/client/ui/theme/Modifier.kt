/*
 * Declares modifier themes per interaction state. The factory defaults every state to the empty
 * Modifier.
 */
package com.cyderia.app.client.ui.theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.cyderia.app.client.ui.component.GradientMode
import com.cyderia.app.client.ui.component.gradientBackground

private val interactionModifier = createInteractionFactory<Modifier>(Modifier)
val unspecifiedInteractionModifier = interactionModifier {}
/**
 * Every part uses the default unspecified modifier.
 */
val unspecifiedInteractionModifierSet = ModifierSet.InteractionSet()
/**
 * Only container is set; on and border keep unspecifiedInteractionModifier.
 */
val avatarSet = ModifierSet.InteractionSet(interactionModifier {
  idle = Modifier.gradientBackground(
    listOf(Color(0xFFFF975C), Color(0xFFFF3D3D)), GradientMode.LinearLeft, CircleShape
  ).clip(CircleShape)
  // This reads the builder's current idle, so idle must be assigned first or the states get the
  // empty Modifier.
  hover = idle
  active = idle
  disabled = idle
})
val addButtonSet = ModifierSet.InteractionSet(interactionModifier {
  idle = Modifier.gradientBackground(
    listOf(Color(0xFF04FA9E), Color(0xFF00C8F1)), GradientMode.LinearRight, CircleShape
  ).clip(CircleShape)
  hover = idle
  active = idle
  disabled = idle
})
