/*
 * Exposes one bundled font file as a FontResource on Res.font, built lazily on first access and
 * shared afterward.
 */
package velsadex.composeapp.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

@OptIn(InternalResourceApi::class)
private val robotoVariableFontDelegate = lazy { FontResource(
  "font:roboto_variable_font",
  setOf(
    ResourceItem(setOf(), "composeResources/velsadex.composeapp.generated.resources/font/roboto_variable_font.ttf", -1, -1),
  )
) }

/**
 * Every read returns the same lazily built instance.
 */
internal val Res.font.roboto_variable_font: FontResource by robotoVariableFontDelegate
