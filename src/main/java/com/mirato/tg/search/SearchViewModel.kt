/*
 * Supplies the search element's view model, whose requestData does nothing for any intent.
 */
package com.mirato.tg.search

import com.obleria.CommonState
import com.obleria.CommonViewModel
import com.vv51.base.mvi.IUiIntent

class SearchViewModel : CommonViewModel<Any>() {

    override fun requestData(uiIntent: IUiIntent, uiState: CommonState<Any>) {

    }

}
