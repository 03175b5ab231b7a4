package com.mirato.tg.publish.pages.mainpage

import com.mirato.tg.publish.R
import com.vv51.base.mvi.IUiState
import com.vv51.base.util.MediaBean
import org.telegram.messenger.LocaleController

/**
 * The picker's state: the media of the chosen category and the select mode.
 */
data class MediaSelectorUIState(
    val dataList: List<MediaBean>,
    val loadCate: LoadCate,
    val selectMode: SelectMode
) : IUiState {

    /**
     * A category of device media; value is its label in the category dialog.
     */
    enum class LoadCate(val value: String) {
        ALL(LocaleController.getString(R.string.publish_gallery)),
        PHOTO(LocaleController.getString(R.string.publish_photos)),
        VIDEO(LocaleController.getString(R.string.publish_videos)),
        EMPTY(LocaleController.getString(R.string.publish_gallery))
    }

    enum class SelectMode {
        SINGLE, MULTI
    }
}
