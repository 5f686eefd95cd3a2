/*
 * Defines the app's fixed palette and two theming layers built from it: a Material 3 ColorScheme
 * and a custom ColorSet of per-state interaction colors. The ColorSet is built once through the
 * colorSet builder, grouped by role (base, primary, secondary, danger) and style (solid, blended,
 * subtle, tinted, subtleBlended), each with idle, hover and active values for container, content
 * and border. CyderiaTheme installs the Material scheme and provides LightColorSet through a
 * static composition local, which composables read through the theme getter. Several styles are
 * derived by copying sibling styles, so the order of blocks inside the builder matters.
 */
package com.cyderia.app.client.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

val blue500 = Color(0xFF2AAFD3)
val blue600 = Color(0xFF198EB3)
val blue700 = Color(0xFF0D6587)

val grey100 = Color(0xFFF5F5F5)
val grey200 = Color(0xFFDFDEDF)
val grey400 = Color(0xFFBABABB)
val grey500 = Color(0xFFA7A7A7)
val grey700 = Color(0xFF6F7070)
val grey900 = Color(0xFF2D2D2D)

private val Blue100 = Color(0xFFEFFAFD)
val blue200 = Color(0xFFD1F1F9)
private val Grey600 = Color(0xFF8F8F8F)
private val Grey800 = Color(0xFF4D4E4E)
private val Red100 = Color(0xFFFFEBDC)
private val Red200 = Color(0xFFFFD2BA)
private val Red500 = Color(0xFFFF6854)
val red600 = Color(0xFFDB433D)
val black900 = Color(0xFF000000)
private val OceanGrey100 = Color(0xFFF2F7FA)

val LightColorScheme: ColorScheme = lightColorScheme(
    primary = blue500,
    onPrimary = Color.White,
    secondary = grey500,
    onSecondary = Color.White,
    background = OceanGrey100,
    surface = Color.White,
    error = red600,
    onError = Color.White,
    outline = grey200,
    outlineVariant = grey100,
    surfaceContainer = grey100,
)

/**
 * copy() with no arguments yields the same colors as LightColorScheme, so either branch chosen in
 * CyderiaTheme passes identical Material colors.
 */
val DarkColorScheme: ColorScheme = LightColorScheme.copy()

private val LightColorSet = colorSet {
    base {
        solid {
            container {
                idle = Color.White
                hover = Color.White
                active = Color.White
            }
            on {
                idle = grey900
                hover = grey900
                active = grey900
            }
        }
    }

    primary {
        solid {
            container {
                idle = blue500
                hover = blue600
                active = blue600
            }
            on {
                idle = Color.White
                hover = Color.White
                active = Color.White
            }
        }
        blended {
            // Reads solid.container set just above, so solid must come before blended; the result
            // is idle blue500, hover Grey800, active blue600, and the content colors become White,
            // White, blue200.
            container = solid.container.copy(hover = Grey800)
            on = solid.on.copy(active = blue200)
        }
        subtle {
            container {
                idle = Color.White
                hover = Blue100
                active = blue200
            }
            on {
                idle = blue600
                hover = blue600
                active = blue600
            }
            border {
                idle = grey200
            }
        }
        tinted {
            // Copies subtle.container with hover and active set to the values subtle already
            // holds, so tinted shares subtle's container and content colors and differs by its
            // blue500 idle border.
            container = subtle.container.copy(hover = Blue100, active = blue200)
            on = subtle.on.copy()
            border {
                idle = blue500
            }
        }
        subtleBlended {
            container = subtle.container.copy()
            // Differs from subtle only in its hover content color, grey900 instead of blue600.
            on = subtle.on.copy(hover = grey900)
            border = subtle.border.copy()
        }
    }

    secondary {
        solid {
            border {
                idle = Grey600
                hover = Grey600
                active = Grey600
            }
        }
        subtle {
            container {
                idle = Color.White
                hover = grey100
                active = grey200
            }
            on {
                idle = grey900
                hover = grey900
                active = grey900
            }
            border {
                idle = grey200
                hover = grey200
                active = grey200
            }
        }
        tinted {
            container = subtle.container.copy(hover = grey100, active = grey200)
            on = subtle.on.copy()
        }
    }

    danger {
        solid {
            container {
                idle = Red500
                hover = red600
                active = red600
            }
            on {
                idle = Color.White
                hover = Color.White
                active = Color.White
            }
        }
        subtle {
            container {
                idle = Color.White
                hover = Red100
                active = Red200
            }
            on {
                idle = Red500
                hover = Red500
                active = Red500
            }
            // Borrows primary's subtle border (idle grey200), which is readable here only because
            // the primary block runs before danger.
            border = primary.subtle.border.copy()
        }
        tinted {
            container {
                idle = Red100
                hover = Red200
                active = Red200
            }
            // Reuses subtle.on, which is set a few lines above inside this same block.
            on = subtle.on.copy()
            border {
                idle = Red200
            }
        }
    }

    // Color.Unspecified marks slots that are given no concrete color in this set.
    text = ColorSet.Lightness(grey400, Color.Unspecified, grey700, grey900)

    textPrimary = ColorSet.Lightness(Color.Unspecified, blue600, blue700, Color.Unspecified)

    borderOnly = interactionColor {
        idle = grey200
        hover = blue500
        active = blue500
    }
}

/**
 * A static local does not track individual reads, so providing a different set recomposes the
 * whole provided subtree; LightColorSet is also what readers get when no provider sits above them.
 */
private val LocalCyderiaColorSet = staticCompositionLocalOf { LightColorSet }

val theme: ColorSet
    @Composable
    get() = LocalCyderiaColorSet.current

@Composable
fun CyderiaTheme(
    darkTheme: Boolean,
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
        typography = Typography(),
    ) {
        // The custom set is LightColorSet whatever darkTheme is; only the Material scheme above
        // depends on the flag.
        CompositionLocalProvider(LocalCyderiaColorSet provides LightColorSet, content = content)
    }
}
