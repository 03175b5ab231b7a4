/*
 * Asks the viewer to show one item, null meaning none.
 */
package com.mirato.tg.publish.pages.mainpage

import com.vv51.base.mvi.IUiIntent
import com.vv51.base.util.MediaBean

data class MediaViewerShowIntent(
  val mediaBean: MediaBean?,
  val selectedCount: Int = 0
) : IUiIntent
