/*
 * Builds a paged list screen in one call. It inflates the common list page layout against the
 * current activity and substitutes empty defaults for the optional first page and parameters. It
 * then wraps everything in a CommonListPageUIElement and returns that element together with the
 * inflated view.
 */
package com.mirato.tg.personal.listpage

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelStoreOwner
import com.mirato.tg.live.d.http.LiveResponse
import com.mirato.tg.personal_space.R
import com.vv51.base.ApplicationHolder
import retrofit2.Call

class KListPage {

    companion object {
        fun <D : Any> create(
            owner: ViewModelStoreOwner,
            bindEntryList: List<AutoBindAdapter.BindEntry<*, *>>,
            apiCallBlock: (page: Int) -> Call<LiveResponse<D>>,
            convertDataBlock: (response: D) -> List<Any>,
            pagingProcessBlock: (response: D?, dataList: List<Any>, newPageCount: Int) -> PagingResult,
            firstPageDataList: List<Any>? = null,
            emptyInfo: EmtpyInfo? = null,
            errorInfo: ErrorInfo? = null,
            paramsMap: Map<String, Any>? = null
        ): Pair<CommonListPageUIElement<D>, View> {

            // The layout is inflated with a null parent, so it is not attached anywhere here and
            // no container layout params apply until the caller adds it to a hierarchy.
            val contentView = LayoutInflater.from(
                ApplicationHolder.getCurrentActivity()
            ).inflate(R.layout.common_list_page, null)

            val page_data_list = firstPageDataList ?: emptyList()
            val params_map = paramsMap ?: emptyMap()
            val uiElement = CommonListPageUIElement<D>(
                bindEntryList,
                apiCallBlock,
                convertDataBlock,
                pagingProcessBlock,
                page_data_list,
                emptyInfo,
                errorInfo,
                owner,
                contentView,
                params_map
            )
            return Pair(uiElement, contentView)
        }
    }
}
