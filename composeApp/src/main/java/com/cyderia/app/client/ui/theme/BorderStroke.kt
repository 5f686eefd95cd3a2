/*
 * Pairs a stroke width with a stroke color, both as Interaction values, and gives the pair value
 * equality by hand over both fields.
 */
package com.cyderia.app.client.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

class BorderStroke(
    val width: Interaction<Dp>,
    val theme: Interaction<Color>,
) {
    override fun toString() = "BorderStroke(width=$width, theme=$theme)"

    /**
     * Hash is 31 * width hash + theme hash, so strokes that are equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + theme.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BorderStroke) return false
        if (width != other.width) return false
        if (theme != other.theme) return false
        return true
    }
}
