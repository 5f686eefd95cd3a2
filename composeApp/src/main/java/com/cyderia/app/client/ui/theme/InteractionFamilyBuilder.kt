/*
 * Collects five ColorSet.InteractionSet variants, each starting as a default InteractionSet, and
 * packs them into a ColorSet.InteractionFamily. A variant can be assigned directly or set through
 * a block run on a fresh InteractionSetBuilder; build reads the current values, so the last
 * assignment wins.
 */
package com.cyderia.app.client.ui.theme

class InteractionFamilyBuilder {
  var solid: ColorSet.InteractionSet = ColorSet.InteractionSet()
  var subtle: ColorSet.InteractionSet = ColorSet.InteractionSet()
  /**
   * Each block starts from a fresh builder, so a second call replaces the set instead of merging.
   */
  fun solid(block: InteractionSetBuilder.() -> Unit) {
    solid = InteractionSetBuilder().apply(block).build()
  }

  fun subtle(block: InteractionSetBuilder.() -> Unit) {
    subtle = InteractionSetBuilder().apply(block).build()
  }

  fun tinted(block: InteractionSetBuilder.() -> Unit) {
    tinted = InteractionSetBuilder().apply(block).build()
  }

  fun blended(block: InteractionSetBuilder.() -> Unit) {
    blended = InteractionSetBuilder().apply(block).build()
  }

  fun subtleBlended(block: InteractionSetBuilder.() -> Unit) {
    subtleBlended = InteractionSetBuilder().apply(block).build()
  }

  /**
   * Declared below the block setters, yet initialised at construction, before any setter can run.
   */
  var tinted: ColorSet.InteractionSet = ColorSet.InteractionSet()
  var blended: ColorSet.InteractionSet = ColorSet.InteractionSet()
  var subtleBlended: ColorSet.InteractionSet = ColorSet.InteractionSet()

  /**
   * Arguments are positional, so their order must match the InteractionFamily constructor.
   */
  fun build() = ColorSet.InteractionFamily(
    solid, subtle, tinted, blended, subtleBlended
  )
}
