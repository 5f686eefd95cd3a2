/*
 * DSL for a ColorSet.InteractionSet, with one nested block each for container, on and border
 * colours.
 */
package com.cyderia.app.client.ui.theme

import androidx.compose.ui.graphics.Color

class InteractionSetBuilder {
  /**
   * Parts never configured keep UnspecifiedInteractionColor.
   */
  var container: Interaction<Color> = UnspecifiedInteractionColor
  var on: Interaction<Color> = UnspecifiedInteractionColor
  var border: Interaction<Color> = UnspecifiedInteractionColor

  /**
   * Replaces the whole part. States the block leaves out come from interactionColor, not from the
   * previous value.
   */
  fun container(block: InteractionBuilder<Color>.() -> Unit) {
    container = interactionColor(block)
  }

  fun on(block: InteractionBuilder<Color>.() -> Unit) {
    on = interactionColor(block)
  }

  fun border(block: InteractionBuilder<Color>.() -> Unit) {
    border = interactionColor(block)
  }

  /**
   * Each part keeps whatever was last assigned.
   */
  fun build() = ColorSet.InteractionSet(container, on, border)
}
