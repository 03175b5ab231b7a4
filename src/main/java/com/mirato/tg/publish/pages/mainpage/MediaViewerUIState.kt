/*
 * Viewer state holds which viewer to show, the media item, the selection count and the select
 * mode.
 */
package com.mirato.tg.publish.pages.mainpage

import com.vv51.base.mvi.IUiState
import com.vv51.base.util.MediaBean

data class MediaViewerUIState(
  val showState: ShowState = ShowState.EMPTY,
  val mediaBean: MediaBean?,
  val selectedCount: Int = 0,
  val selectMode: MediaSelectorUIState.SelectMode = MediaSelectorUIState.SelectMode.SINGLE
) : IUiState {

  /**
   * The value is chosen from the media type, and EMPTY covers null media.
   */
  enum class ShowState {
    PHOTO_VIEWER,
    VIDEO_VIEWER,
    EMPTY
  }
}
