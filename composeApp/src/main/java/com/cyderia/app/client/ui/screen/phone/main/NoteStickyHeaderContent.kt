/*
 * Draws the sticky section switcher; the selection is read from currentSection and written back to
 * it on change.
 */
package com.cyderia.app.client.ui.screen.phone.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp

import com.cyderia.app.client.ui.theme.HazeTheme

import dev.chrisbanes.haze.hazeEffect

/**
 * 섹션 전환용 스티키 헤더를 그린다.
 *
 * 헤더가 붙어 있을 때만 그림자를 주고, 배경에는 [hazeEffect] 로 흐림 효과를 입힌다.
 */
@Composable
internal fun LazyItemScope.NoteSectionHeader(
    shell: ShellScope,
    currentSection: MutableState<Section>,
    isHeaderAttached: State<Boolean>,
) {
    // The 2dp shadow shows only while isHeaderAttached is true.
    val shadow = if (isHeaderAttached.value) Modifier.shadow(2.dp) else Modifier
    // The shadow is applied first in the chain, then an ultra-thin blur over content marked as a
    // source on the same shell haze state.
    SectionSwitcher(
        section = currentSection.value,
        onSectionChange = { currentSection.value = it },
        modifier = shadow.hazeEffect(shell.hazeState, HazeTheme.ultraThin()),
    )
}
