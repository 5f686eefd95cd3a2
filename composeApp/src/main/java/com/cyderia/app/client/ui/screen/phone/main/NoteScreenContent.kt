/*
 * Renders the note screen body as one lazily built scrolling list: a player item, a sticky section
 * header, the body of the selected section, and a bottom spacer. The class is built with shared
 * shell, list, view model and state objects, and its invoke function reads the note and player
 * states on each composition. Only the background is drawn until both states are non-null. The
 * selected section lives in currentSection, which the header receives and the content item reads,
 * so a choice in the header swaps the body between transcription and analysis.
 */
package com.cyderia.app.client.ui.screen.phone.main

import com.cyderia.app.client.ui.component.credit.CreditView
import com.cyderia.app.client.ui.LocalShellViewModel
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cyderia.app.client.module.ExceptionHandler
import com.cyderia.app.client.ui.component.note.AnalysisSection
import com.cyderia.app.client.ui.component.note.TranscriptionSection
import com.cyderia.app.client.ui.screen.common.main.NoteUiState
import com.cyderia.app.client.ui.screen.common.main.NoteViewModel
import com.cyderia.app.client.ui.screen.common.main.PlayerUiState
import com.cyderia.app.client.ui.screen.common.main.PlayerViewModel

import dev.chrisbanes.haze.hazeSource

/**
 * 노트 화면의 본문 목록을 그립니다. 상하단 여백은 [ShellScope]의 innerPadding을 사용합니다.
 */
internal class NoteScreenContent(
    private val shell: ShellScope,
    private val listState: LazyListState,
    private val exceptionHandler: ExceptionHandler,
    private val playerViewModel: PlayerViewModel,
    private val noteViewModel: NoteViewModel,
    private val noteUiState: State<NoteUiState?>,
    private val playerUiState: State<PlayerUiState?>,
    private val currentSection: MutableState<Section>,
    private val isHeaderAttached: State<Boolean>,
) {
    /**
     * Called like a composable function. The passed padding is ignored, and both vertical insets
     * come from shell.innerPadding instead.
     */
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") values: PaddingValues) {
        // --- 상태 및 파라미터 추출 ---
        val uiState = noteUiState.value
        // Both states are read here, so an update to either one rebuilds the list.
        val playerState = playerUiState.value

        // Only the top inset is applied as padding. The bottom inset is added as the last list
        // item, so rows can scroll beneath the bottom bar and the final row still ends clear of
        // it.
        LazyColumn(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.surface)
                // 전달된 패딩값 대신 ShellScope의 innerPadding을 참조
                .padding(
                    top = shell.innerPadding.calculateTopPadding()
                )
                .fillMaxHeight(),
            state = listState
        ) {
            // If either state is null, the list has no items and shows an empty surface.
            if (uiState != null && playerState != null) {
                val (note, voice) = uiState.note
                val status = uiState.status

                // 1. 미디어 플레이어 영역
                item {
                    NotePlayerItem(
                        playerUiState = playerState,
                        exceptionHandler = exceptionHandler,
                        playerViewModel = playerViewModel,
                        noteUiState = uiState,
                        note = note,
                        shell = shell,
                    )
                }

                // 2. 스티키 헤더 영역
                stickyHeader {
                    // The header gets the writable section state, so a choice made there changes
                    // which body the content item below draws.
                    NoteSectionHeader(
                        shell = shell,
                        currentSection = currentSection,
                        isHeaderAttached = isHeaderAttached
                    )
                }

                // 3. 콘텐츠 영역 (텍스트 세부사항)
                item {
                    // hazeSource registers the body with shell.hazeState, so haze effects that
                    // draw from that state can blur this content.
                    val contentModifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .hazeSource(shell.hazeState, 0f, null)

                    // The Transcription value picks the transcription body, and every other
                    // section value falls through to analysis.
                    when (currentSection.value) {
                        Section.Transcription -> {
                            // The callback is keyed on uiState, so it always captures the current
                            // note. Any Throwable thrown while starting the job goes to the
                            // exception handler instead of escaping the click.
                            val onStart = remember(exceptionHandler, noteViewModel, uiState) {
                                {
                                    try {
                                        noteViewModel.startTranscriptionJob(uiState.note)
                                    } catch (e: Throwable) {
                                        exceptionHandler.throws(e)
                                    }
                                }
                            }
                            // The flag is held by remember inside this branch. Leaving the
                            // transcription section drops it, so the dialog starts closed when the
                            // user returns.
                            var showCreditDialog by remember { mutableStateOf(false) }
                            TranscriptionSection(
                                status = status,
                                note = note,
                                onNoteTranscribe = onStart,
                                onBuyCredit = { showCreditDialog = true },
                                useLazyColumn = false,
                                renderHeading = false,
                                modifier = contentModifier
                            )
                            if (showCreditDialog) {
                                // The user is collected only while the dialog is shown. A null
                                // user passes a null credit.
                                val user by LocalShellViewModel.current.user.collectAsState()
                                CreditView(user?.credit, onCloseView = { showCreditDialog = false })
                            }
                        }
                        else -> {
                            // Analysis gets the same status, note and modifier, with its own lazy
                            // column and heading turned off because it sits inside this list.
                            AnalysisSection(
                                status = status,
                                note = note,
                                useLazyColumn = false,
                                renderHeading = false,
                                modifier = contentModifier
                            )
                        }
                    }
                    // Keeps 16dp between the section body and the bottom spacer.
                    Spacer(Modifier.height(16.dp))
                }

                // 4. 하단 여백 영역 (innerPadding 참조)
                item {
                    // This spacer matches the bottom inset, so the last content can scroll fully
                    // above the bottom bar.
                    Spacer(Modifier.height(shell.innerPadding.calculateBottomPadding()))
                }
            }
        }
    }
}
