/*
 * Marker scope extending RowScope, so Navigator's controls can use row modifiers.
 */
package com.cyderia.app.client.ui.component.shell

import androidx.compose.foundation.layout.RowScope

interface NavigatorScope: RowScope {
}
