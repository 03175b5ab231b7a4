/*
 * Intent that makes FeedViewModel request data, handing isFirst straight to the page data service.
 */
package com.mirato.tg.home.feed.element

import com.vv51.base.mvi.IUiIntent

data class FeedLoadIntent(val isFirst: Boolean = false) : IUiIntent
