package com.cyderia.app.client.ui.theme

/**
 * Mutable counterpart of Interaction, filled in by a DSL block.
 */
class InteractionBuilder<T>(var unspecified: T) {
  /**
   * Each state starts as the constructor value, not tied to later unspecified changes.
   */
  var idle: T = unspecified
  var hover: T = unspecified
  var active: T = unspecified
  var disabled: T = unspecified

  fun build(): Interaction<T> {
    return Interaction(unspecified, idle, hover, active, disabled)
  }
}
