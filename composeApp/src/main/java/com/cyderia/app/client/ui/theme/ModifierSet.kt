/*
 * Groups the container, on and border modifiers for each interaction state.
 */
package com.cyderia.app.client.ui.theme

import androidx.compose.ui.Modifier

class ModifierSet {
  /**
   * Border is private, so code outside this class can set it only through the constructor.
   */
  data class InteractionSet(
    val container: Interaction<Modifier> = unspecifiedInteractionModifier,
    val on: Interaction<Modifier> = unspecifiedInteractionModifier,
    private var border: Interaction<Modifier> = unspecifiedInteractionModifier
  )
}
