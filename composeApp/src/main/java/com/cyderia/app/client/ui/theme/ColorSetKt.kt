@file:JvmName("ColorSetKt")

package com.cyderia.app.client.ui.theme

import androidx.compose.ui.graphics.Color

fun colorSet(block: ColorSetBuilder.() -> Unit) = ColorSetBuilder().apply(block).build()

val interactionColor = createInteractionFactory(Color.Unspecified)
/**
 * Must follow interactionColor, because top-level properties initialize in declaration order.
 */
val UnspecifiedInteractionColor = interactionColor {}
