/*
 * Gathers the parts of a ColorSet in mutable fields that start at the same defaults ColorSet uses,
 * fills each interaction family from its own InteractionFamilyBuilder block, and build copies the
 * current fields into a new ColorSet. A second call to a family block replaces the earlier family
 * whole instead of merging into it.
 */
package com.cyderia.app.client.ui.theme

import androidx.compose.ui.graphics.Color
import com.cyderia.app.client.ui.theme.ColorSet.InteractionFamily
import com.cyderia.app.client.ui.theme.ColorSet.Lightness

class ColorSetBuilder {
    var base = InteractionFamily()
    /**
     * Outside this class, primary and danger can only be set through their block functions, while
     * the other fields can also be assigned directly.
     */
    var primary = InteractionFamily()
        private set
    var secondary = InteractionFamily()
    var danger = InteractionFamily()
        private set
    var text = Lightness()
    var textPrimary = Lightness()
    var borderOnly: Interaction<Color> = UnspecifiedInteractionColor

    fun base(block: InteractionFamilyBuilder.() -> Unit) {
        base = InteractionFamilyBuilder().apply(block).build()
    }

    fun primary(block: InteractionFamilyBuilder.() -> Unit) {
        primary = InteractionFamilyBuilder().apply(block).build()
    }

    fun secondary(block: InteractionFamilyBuilder.() -> Unit) {
        secondary = InteractionFamilyBuilder().apply(block).build()
    }

    fun danger(block: InteractionFamilyBuilder.() -> Unit) {
        danger = InteractionFamilyBuilder().apply(block).build()
    }

    fun build() =
        ColorSet(
            base = base,
            primary = primary,
            danger = danger,
            secondary = secondary,
            text = text,
            textPrimary = textPrimary,
            borderOnly = borderOnly,
        )
}
