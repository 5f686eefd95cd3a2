/*
 * Describes a theme palette as nested color groups: four interaction families, two text lightness
 * ramps and a border-only color, all defaulting to unspecified colors. colorSet runs a builder
 * block on a fresh ColorSetBuilder and returns what its build gives. InteractionFamily and
 * InteractionSet write equals, hashCode and toString by hand over every field, so sets built from
 * equal parts compare equal, just as the data classes here do.
 */
package com.cyderia.app.client.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * For example, colorSet { base { } } returns a ColorSet whose other groups keep the builder's
 * default InteractionFamily and Lightness values.
 */
fun colorSet(block: ColorSetBuilder.() -> Unit) = ColorSetBuilder().apply(block).build()

/**
 * UnspecifiedInteractionColor is this factory applied to an empty block, and it is the default for
 * every Interaction<Color> field in this file.
 */
val interactionColor = createInteractionFactory(Color.Unspecified)
val UnspecifiedInteractionColor = interactionColor {}

data class ColorSet(
    val base: InteractionFamily = InteractionFamily(),
    val primary: InteractionFamily = InteractionFamily(),
    val secondary: InteractionFamily = InteractionFamily(),
    val danger: InteractionFamily = InteractionFamily(),
    val text: Lightness = Lightness(),
    val textPrimary: Lightness = Lightness(),
    val borderOnly: Interaction<Color> = UnspecifiedInteractionColor,
) {
    /**
     * Groups the five variants for one color role, each a trio of Interaction colors.
     */
    class InteractionFamily(
        val solid: InteractionSet = InteractionSet(),
        val subtle: InteractionSet = InteractionSet(),
        val tinted: InteractionSet = InteractionSet(),
        val blended: InteractionSet = InteractionSet(),
        val subtleBlended: InteractionSet = InteractionSet(),
    ) {
        override fun toString() =
            "InteractionFamily(" +
            "solid=$solid, " +
            "subtle=$subtle, " +
            "tinted=$tinted, " +
            "blended=$blended, " +
            "subtleBlended=$subtleBlended)"

        /**
         * Folds the five field hashes in declaration order with multiplier 31; a new field must be
         * added here and in equals together.
         */
        override fun hashCode(): Int {
            var result = solid.hashCode()
            result = 31 * result + subtle.hashCode()
            result = 31 * result + tinted.hashCode()
            result = 31 * result + blended.hashCode()
            result = 31 * result + subtleBlended.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InteractionFamily) return false
            if (solid != other.solid) return false
            if (subtle != other.subtle) return false
            if (tinted != other.tinted) return false
            if (blended != other.blended) return false
            if (subtleBlended != other.subtleBlended) return false
            return true
        }
    }

    /**
     * All three colors start as UnspecifiedInteractionColor until set.
     */
    class InteractionSet(
        val container: Interaction<Color> = UnspecifiedInteractionColor,
        val on: Interaction<Color> = UnspecifiedInteractionColor,
        val border: Interaction<Color> = UnspecifiedInteractionColor,
    ) {
        override fun toString() = "InteractionSet(container=$container, on=$on, border=$border)"

        override fun hashCode(): Int {
            var result = container.hashCode()
            result = 31 * result + on.hashCode()
            result = 31 * result + border.hashCode()
            return result
        }

        /**
         * Compares fields one by one, so equality rests on how Interaction defines equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InteractionSet) return false
            if (container != other.container) return false
            if (on != other.on) return false
            if (border != other.border) return false
            return true
        }
    }

    /**
     * Holds plain Color values rather than Interaction ones, and as a data class its equality is
     * generated.
     */
    data class Lightness(
        val lightest: Color = Color.Unspecified,
        val lighter: Color = Color.Unspecified,
        val light: Color = Color.Unspecified,
        val normal: Color = Color.Unspecified,
    )
}
