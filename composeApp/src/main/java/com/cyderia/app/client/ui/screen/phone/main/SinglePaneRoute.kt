package com.cyderia.app.client.ui.screen.phone.main

import kotlinx.serialization.Serializable

/** 폰 단일 패널에서 list/detail/recorder 를 교체하는 라우트. */
@Serializable
sealed interface SinglePaneRoute {
    @Serializable data object List : SinglePaneRoute

    @Serializable data class Note(val noteId: Long) : SinglePaneRoute

    @Serializable data object Recorder : SinglePaneRoute
}
