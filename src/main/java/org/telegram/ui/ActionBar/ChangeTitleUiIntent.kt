/*
 * A data-class UI intent for a title change, compared by reqParam.
 */
package org.telegram.ui.ActionBar

import com.vv51.base.mvi.IUiIntent

data class ChangeTitleUiIntent(val reqParam: String) : IUiIntent
