/*
 * Search request: refresh true replaces the current results, false appends the next page for the
 * same keywords.
 */
package com.mirato.tg.search.tab.intent

import com.vv51.base.mvi.IUiIntent

class SearchKeyIntent(val refresh: Boolean, val keywords: String?) : IUiIntent
