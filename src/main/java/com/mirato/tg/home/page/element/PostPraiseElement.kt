/*
 * Shows a paged list of users who praised one post. Pull-to-refresh and load-more send
 * PostPraiseIntent requests to PostPraiseModel, and the resulting states come back through
 * updateElement. A refresh intent replaces the adapter contents, while load-more appends the next
 * page using the last item's cursor. Tapping a row either sends a FollowIntent or opens that
 * user's personal page. Between ON_CREATE and ON_DESTROY the element listens for follow-state
 * broadcasts and updates matching rows in place.
 */
package com.mirato.tg.home.page.element

import android.os.Bundle
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager

import com.obleria.CommonElement
import com.obleria.CommonState
import com.obleria.base.model.Praise
import com.mirato.tg.home.clickIntercept
import com.mirato.tg.home.R
import com.mirato.tg.home.page.PostPraiseAdapter
import com.zalsabex.SkinConfig
import com.vv51.base.ApplicationHolder
import com.vv51.base.arouter.RouterManager
import com.vv51.base.databinding.FragmentCommonListBinding
import com.vv51.base.mvi.BaseViewModel

import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive
import org.telegram.ui.ActionBar.BaseTgFragment
import org.telegram.ui.LaunchActivity
import org.telegram.ui.TgFragmentContainer

class PostPraiseElement(
    private val postId: Long,
    private val isShowSign: Boolean,
    private val fragment: BaseTgFragment,
    rootView: View
) : CommonElement<Praise>(fragment, rootView), NotificationCenter.NotificationCenterDelegate {

    /**
     * Both are assigned in setupView and used by every later callback, so any use before setupView
     * throws an uninitialized-property error.
     */
    lateinit var binding: FragmentCommonListBinding
    lateinit var adapter: PostPraiseAdapter

    override fun createViewModel(paramsMap: Map<String, Any?>): BaseViewModel<CommonState<Praise>> {
        return PostPraiseModel(postId)
    }

    override fun setupView(elementRootView: View) {
        binding = DataBindingUtil.bind<FragmentCommonListBinding>(elementRootView)!!

        binding.titleBar.setTitle(LocaleController.getString(R.string.likes))
        binding.titleBar.setTitleGravityStart()
        binding.titleBar.setStartImageRes(if (SkinConfig.isInNightMode())R.drawable.co_top_icon_return_sun_nor_night else R.drawable.co_top_icon_return_sun_nor)
        binding.titleBar.setStartViewClickListener {
            fragment.finishFragment()
        }

        binding.signTv.text = LocaleController.getString(R.string.data_unavaiable)
        // GONE rather than INVISIBLE, so a hidden notice takes no layout space.
        binding.signTv.visibility = if (isShowSign) View.VISIBLE else View.GONE

        binding.refreshLayout.setOnRefreshListener {
            // With no network the refresh spinner ends as failed and no request is sent; otherwise
            // afterInit requests the first page again.
            if (!isNetAvailable(true)) {
                it.finishRefresh(false)
                return@setOnRefreshListener
            }
            afterInit()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            if (!isNetAvailable(true)) {
                it.finishLoadMore(false)
                return@setOnLoadMoreListener
            }
            // The full loading view appears only when nothing is listed yet; otherwise the footer
            // spinner alone shows progress.
            showLoading(adapter.itemCount == 0)
            // An empty adapter gives an empty cursor, the same value afterInit uses for the first
            // page.
            val cursor = adapter.lastItem?.cursor ?: ""
            handleUiIntent(PostPraiseIntent(false, cursor))
        }
        binding.refreshLayout.setEnableLoadMore(true)

        // 初始化RecyclerView
        binding.rlvList.layoutManager = LinearLayoutManager(elementRootView.context, LinearLayoutManager.VERTICAL, false)
        adapter = PostPraiseAdapter()
        adapter.setClickListener { v ->
            if (v.clickIntercept()) {
                return@setClickListener
            }
            // The cast assumes the adapter stored the row's Praise in the clicked view's tag.
            val model = v.tag as Praise
            if (v.id == R.id.follow_tv) {
                // The follow button passes the user's current relation, id and name to the view
                // model, and the list is not changed here.
                val intent = FollowIntent(model.userInfo.relation, model.userId)
                intent.userName = model.userInfo.uname
                handleUiIntent(intent)
            } else {
                // Any other click opens the router's personal page fragment, passing the user id
                // as a string under "userId".
                val fragment = RouterManager.getService(
                    "/personal/main_fragment"
                ) as Fragment
                val bundle = Bundle()
                bundle.putString("userId", model.userId.toString())
                fragment.arguments = bundle
                (ApplicationHolder.getCurrentActivity() as LaunchActivity).presentFragment(
                    TgFragmentContainer(
                        fragment
                    )
                )
            }
        }
        binding.rlvList.adapter = adapter

        // 初始化EmptyView
        binding.flContainer.let { initEmptyView(it) }
        isNetAvailable(true)
    }

    override fun afterInit() {
        showLoading(adapter.itemCount == 0)
        handleUiIntent(PostPraiseIntent(true, ""))
    }

    override fun updateElement(uiState: CommonState<Praise>) {
        // Both spinners are stopped on every state, whichever action started the request.
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        showLoading(false)
        // A null list leaves the rows untouched, although the spinners and loading view are
        // already cleared.
        if (uiState.dataList == null) return
        val intent = uiState.intent as PostPraiseIntent
        // For example, 20 shown rows plus a 10-item load-more page give 30 rows, while a refresh
        // returning 10 leaves exactly 10.
        if (intent.refresh) { // 刷新
            adapter.clear()
        }
        adapter.addAll(uiState.dataList)
        adapter.notifyDataSetChanged()
        // The empty view is decided after merging, so it shows only when the merged list has no
        // rows.
        showEmptyView(adapter.itemCount == 0)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        // Registering on ON_CREATE and removing on ON_DESTROY keeps the global NotificationCenter
        // from calling this element after it is destroyed.
        if (event == Lifecycle.Event.ON_CREATE) {
            NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenterConstForLive.gFollowStateChange)
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenterConstForLive.gFollowStateChange)
        }
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenterConstForLive.gFollowStateChange) {
            // args[0] is read as the user id and args[1] as the new relation. A failed id cast
            // gives null, which matches no row, and a failed relation cast stores 0.
            if (args.size >= 2) {
                val followId = args[0] as? Long
                val relation = args[1] as? Int
                adapter.dataList.forEachIndexed { index, praise ->
                    if (praise.userId == followId) {
                        praise.userInfo.relation = relation ?: 0
                        // Every row with that user id is updated and redrawn on its own, so
                        // duplicates all change.
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }
}
