/*
 * A scope that extends ColumnScope, giving its receivers column layout modifiers.
 */
package com.cyderia.app.client.ui.component

import androidx.compose.foundation.layout.ColumnScope

interface ModalBodyScope : ColumnScope
