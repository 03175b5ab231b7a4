package com.mirato.tg.personal

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.personal.listpage.AutoBindAdapter
import com.mirato.tg.personal.listpage.ListPageUIElement
import com.mirato.tg.personal.listpage.ListPageUIState
import com.mirato.tg.personal.listpage.ListPageViewMode
import com.mirato.tg.personal.listpage.PagingResult
import com.mirato.tg.personal_space.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalsabex.loader.SkinManager
import com.vv51.base.data.PostEntity
import com.vv51.base.mvi.BaseViewModel
import org.telegram.messenger.LocaleController

class PostListUIElement(
    bindEntryList: List<AutoBindAdapter.BindEntry<*, *>>,
    owner: ViewModelStoreOwner,
    private val rootView: View,
    params: Map<String, Any?>
) :
    ListPageUIElement<ListPageUIState>(bindEntryList, owner, rootView, params) {

    private val personaSpaceApi: PersonalSpaceApi by lazy {
        HttpApiFactory.create(PersonalSpaceApi::class.java)
    }

    /**
     * Paging position for the next request. An empty string asks for the first page.
     */
    private var cursor: String = ""
    override fun setupView(elementRootView: View) {
        refreshLayout = elementRootView.findViewById<SmartRefreshLayout>(R.id.srl)
        // Pull-to-refresh is off, so only load-more paging applies.
        refreshLayout.setEnableRefresh(false)
        recyclerView = elementRootView.findViewById<RecyclerView>(R.id.rv)
        super.setupView(elementRootView)
    }

    override fun createViewModel(paramsMap: Map<String, Any?>): BaseViewModel<ListPageUIState> {
        // userId must be a Long and postType an Int, or the cast throws. A missing key falls back
        // to 0.
        val userId = paramsMap["userId"] as Long? ?: 0L
        val postType = paramsMap["postType"] as Int? ?: 0
        val list = mutableListOf<Any>()
        // Placeholder rows shown before the first response: 15 posts for type 0, 9 videos for type
        // 1, none for other types.
        when (postType) {
            0 -> {
                for (i in 0 until 15) {
                    list.add(PersonaSpacePost(PostEntity(0L)))
                }
            }
            1 -> {
                for (i in 0 until 9) {
                    list.add(PersonaSpaceVideo(PostEntity(0L)))
                }
            }
        }
        val viewModel = ListPageViewMode<SpacePostResult>(paramsMap, list, { cursorAction ->
            when (cursorAction) {
                1 -> {
                    // cursorAction 1 restarts paging from the first page.
                    cursor = ""
                }
            }
            personaSpaceApi.getSpacePostList(userId, postType, cursor)
        }, {
            // Takes the cursor of the last item. A null or empty list resets it, so the next
            // request starts again from the first page.
            cursor = it?.insPostList?.lastOrNull()?.cursor ?: ""
            it?.insPostList?.map { postEntity ->
                if (postType == 1) {
                    PersonaSpaceVideo(postEntity)
                } else {
                    PersonaSpacePost(postEntity)
                }
            }.orEmpty()
        }, { result, dataList, offset ->
            val loadMoreCursor = result?.insPostList?.lastOrNull()?.cursor ?: ""
            // Only hasMore == 1 allows another page. Any other value ends paging.
            val hasMore = result?.hasMore == 1
            PagingResult(loadMoreCursor, hasMore)

        })
        return viewModel
    }

    override fun onLoadStateChanged(
        initLoadState: ListPageUIState.InitLoadState,
        loadMoreState: ListPageUIState.LoadMoreState
    ) {
        // Empty and error states share the same layout and image and differ only in title. States
        // other than these three leave the error view as it is.
        val errorView = rootView.findViewById<ViewGroup>(R.id.error_layout)
        when (initLoadState) {
            ListPageUIState.InitLoadState.INIT_LOAD_EMPTY -> {
                errorView.visibility = View.VISIBLE
                val bg = if (!SkinManager.getInstance().isNightMode) {
                    R.drawable.ui_personalspace_icon_empty_sun_nor
                } else {
                    R.drawable.ui_personalspace_icon_empty_night_nor_night
                }
                val iv = errorView.findViewById<ImageView>(R.id.error_iv)
                iv.setBackgroundResource(bg)
                val title = errorView.findViewById<TextView>(R.id.title)
                title.text = LocaleController.getString("personal_no_posts_yet")
                val subTitle = errorView.findViewById<TextView>(R.id.subtitle)
                subTitle.text = ""
            }
            ListPageUIState.InitLoadState.INIT_LOAD_ERROR -> {
                errorView.visibility = View.VISIBLE
                val bg = if (!SkinManager.getInstance().isNightMode) {
                    R.drawable.ui_personalspace_icon_empty_sun_nor
                } else {
                    R.drawable.ui_personalspace_icon_empty_night_nor_night
                }
                val iv = errorView.findViewById<ImageView>(R.id.error_iv)
                iv.setBackgroundResource(bg)
                val title = errorView.findViewById<TextView>(R.id.title)
                title.text = LocaleController.getString("personal_couldnt_load_posts")
                val subTitle = errorView.findViewById<TextView>(R.id.subtitle)
                subTitle.text = ""
            }
            ListPageUIState.InitLoadState.INIT_LOAD_COMPLETE -> {
                errorView.visibility = View.GONE
            }
            else -> {}
        }
    }
}
