/*
 * Turns intents into selector state. A load request fetches photos, videos or both on the
 * view-model scope and stores the list with its category, while a mode change swaps only the
 * select mode.
 */
package com.mirato.tg.publish.pages.mainpage

import com.vv51.base.ApplicationHolder
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.mvi.IUiIntent
import com.vv51.base.util.MediaBean
import com.vv51.base.util.MediaUtils

class MediaSelectorViewModel(params: Map<String, Any?>) :
  BaseViewModel<MediaSelectorUIState>(params) {

  override fun initUIState(paramsMap: Map<String, Any?>): MediaSelectorUIState {
    return MediaSelectorUIState(
      emptyList(), MediaSelectorUIState.LoadCate.EMPTY,
      MediaSelectorUIState.SelectMode.SINGLE
    )
  }

  override fun handleUiIntent(uiIntent: IUiIntent) {
    if (uiIntent is LoadMediaListIntent) {
      vmScopeLaunch {
        val applicationLike = ApplicationHolder.getApplicationLike()
        val loadCate = uiIntent.loadCate
        // EMPTY queries nothing and yields an empty list.
        val mediaBeanList: List<MediaBean> = when (loadCate) {
          MediaSelectorUIState.LoadCate.ALL -> {
            MediaUtils.getAllMedia(applicationLike)
          }

          MediaSelectorUIState.LoadCate.PHOTO -> {
            MediaUtils.getPhotoMedia(applicationLike)
          }

          MediaSelectorUIState.LoadCate.VIDEO -> {
            MediaUtils.getVideoMedia(applicationLike)
          }

          MediaSelectorUIState.LoadCate.EMPTY -> {
            emptyList()
          }
        }
        // The positional copy replaces the first two fields, the list and the category, and keeps
        // the current select mode.
        changeState(uiStateFlow.value.copy(mediaBeanList, loadCate))

        // When there is nothing to show, a show intent carrying null media is sent.
        if (mediaBeanList.isEmpty()) {
          dispatchUiIntent(MediaViewerShowIntent(null))
        }
      }
    } else if (uiIntent is ChangeSelectModeIntent) {
      changeState(uiStateFlow.value.copy(selectMode = uiIntent.selectMode))
    }
  }
}
