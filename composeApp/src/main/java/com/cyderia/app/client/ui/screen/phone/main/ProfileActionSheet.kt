/*
 * Shows a modal bottom sheet with a profile summary and a logout button. The caller supplies the
 * sheet state and the name, email, initial and credit to show. The sheet sends events back only
 * through onDismiss and onLogout. A header block (avatar initial beside name, email and credit
 * badge) sits above a separate block holding the logout button.
 */
package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.cyderia.app.client.module.format.toRoundedDisplay
import com.cyderia.app.client.ui.component.Button
import com.cyderia.app.client.ui.component.GradientIconButton
import com.cyderia.app.client.ui.component.shell.bottomBorder
import com.cyderia.app.client.ui.theme.avatarSet
import com.cyderia.app.client.ui.theme.blue200
import com.cyderia.app.client.ui.theme.blue700
import com.cyderia.app.client.ui.theme.theme

/**
 * Every parameter has a default, so a call with no arguments compiles. The state then comes from
 * rememberModalBottomSheetState() at this call site. Callers that hide the sheet programmatically
 * must pass the same state they control.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileActionSheet(
    state: SheetState = rememberModalBottomSheetState(),
    name: String = "",
    email: String = "",
    initial: String = "",
    credit: Double = 0.0,

    onLogout: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // This composable keeps no visibility flag. Whether the sheet leaves composition after a
    // dismiss request depends entirely on what the caller does in onDismiss.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = state,
        containerColor = MaterialTheme.colorScheme.surface,
    ) {
        // bottomBorder is applied before both paddings, so it measures the column including its
        // 16dp horizontal and bottom padding.
        Column(
            modifier = Modifier
                .bottomBorder(width = 1.dp, color = theme.borderOnly.idle)
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With enabled = false the avatar button only displays the initial and does not
                // react to taps.
                GradientIconButton(
                    enabled = false,
                    modifierSet = avatarSet,
                    modifier = Modifier.size(48.dp),
                ) {
                    // The initial is shown exactly as passed and is not derived from name here, so
                    // the caller keeps the two consistent.
                    Text(
                        text = initial,
                        fontSize = 22.sp,
                        color = Color.White,
                    )
                }
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // lineHeight of 1.em sets each line's height equal to its font size, keeping
                    // the stacked name, email and credit rows tight.
                    Text(
                        text = name,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W700,
                        lineHeight = 1.em,
                    )
                    Text(
                        text = email,
                        color = theme.text.light,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400,
                        lineHeight = 1.em,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The background is applied before the padding, so the 2dp horizontal
                        // padding lies inside the blue200 rounded badge.
                        Text(
                            text = credit.toRoundedDisplay(),
                            color = blue700,
                            modifier = Modifier
                                .background(blue200, RoundedCornerShape(4.dp))
                                .padding(horizontal = 2.dp),
                            fontSize = 14.sp,
                            lineHeight = 1.em,
                        )
                        // The credit unit label is a literal here, while the logout label comes
                        // from ProfileActionSheetLabels.
                        Text(
                            text = "Kredit",
                            color = theme.text.normal,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W400,
                            lineHeight = 1.em,
                        )
                    }
                }
            }
        }
        // This column has vertical padding but no horizontal padding, so the fillMaxWidth button
        // spans the sheet's content width.
        Column(
            modifier = Modifier
                .padding(vertical = 16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // onLogout is passed straight through. Pressing the button neither dismisses the sheet
            // nor touches the state, so the caller must hide it if needed.
            Button(
                modifier = Modifier.fillMaxWidth(),
                theme = theme.danger.subtle,
                content = ProfileActionSheetLabels.logoutLabel,
                onClick = onLogout,
            )
        }
    }
}
