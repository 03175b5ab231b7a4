/*
 * Maps show and mode-change intents onto viewer state. A show intent picks the viewer from the
 * media type and replaces the item and the count together.
 */
package com.mirato.tg.publish.pages.mainpage

import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.mvi.IUiIntent
import com.vv51.base.util.MediaBean

class MediaViewerViewModel(params: Map<String, Any?>) :
  BaseViewModel<MediaViewerUIState>(params) {

  /**
   * Starts on the photo viewer with no item, unlike the data class default of EMPTY.
   */
  override fun initUIState(paramsMap: Map<String, Any?>): MediaViewerUIState {
    return MediaViewerUIState(
      MediaViewerUIState.ShowState.PHOTO_VIEWER, null
    )
  }

  override fun handleUiIntent(uiIntent: IUiIntent) {
    if (uiIntent is MediaViewerShowIntent) {
      // A null item, or any other type, falls to EMPTY, so MediaViewerShowIntent(null) gives EMPTY
      // with a count of 0.
      val showState: MediaViewerUIState.ShowState = when (uiIntent.mediaBean?.mediaType) {
        MediaBean.MediaType.PHOTO -> {
          MediaViewerUIState.ShowState.PHOTO_VIEWER
        }

        MediaBean.MediaType.VIDEO -> {
          MediaViewerUIState.ShowState.VIDEO_VIEWER
        }

        else -> {
          MediaViewerUIState.ShowState.EMPTY
        }
      }
      changeState(
        uiStateFlow.value.copy(
          showState = showState,
          mediaBean = uiIntent.mediaBean,
          selectedCount = uiIntent.selectedCount
        )
      )
    } else if (uiIntent is ChangeSelectModeIntent) {
      changeState(uiStateFlow.value.copy(selectMode = uiIntent.selectMode))
    }
  }
}
