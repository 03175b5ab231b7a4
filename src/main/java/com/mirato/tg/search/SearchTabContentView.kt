/*
 * Renders one search tab and forwards user actions to its presenter, which calls back through the
 * View interface. createView inflates the layout, then builds a shared loading/empty overlay, the
 * Recent header with its clear button, and the paging RecyclerView with its adapter. Only after
 * that does it start the presenter. The overlay and the list switch visibility against each other,
 * and hiding the list also clears the adapter data. The visibility of localView doubles as the
 * flag that says whether the recent list is on screen, which gates the long-press delete dialog.
 */
package com.mirato.tg.search

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.vv51.base.ApplicationHolder
import com.vv51.base.ui.OnItemClickListener
import com.vv51.base.ui.OnItemLongClickListener
import com.vv51.base.util.ViewUtil
import com.vv51.upgrade.internel.TgGroupResult
import com.draravio.kangaroo.logger.Logger
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R as MessengerR
import org.telegram.messenger.browser.Browser
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Components.FlickerLoadingView
import org.telegram.ui.Components.StickerEmptyView
import org.telegram.ui.self.PreLoadRecyclerView
import org.telegram.ui.self.ThemeSelf

class SearchTabContentView(
    override val title: String,
    private val presenter: ISearchTabContentConstruct.Presenter,
) : ISearchTabContentView, ISearchTabContentConstruct.View {

    private val mLogger = Logger.createLogger(SearchTabContentView::class.java)
    /**
     * Readable from outside but only assigned here, when the view is created.
     */
    var preLoadRecyclerView: PreLoadRecyclerView? = null
        private set
    private var loadingEmptyView: StickerEmptyView? = null
    private var localView: View? = null
    private var adapter: SearchTabContentAdapter? = null

    /**
     * Registers with the presenter at construction so presenter callbacks have a target.
     * presenter.init() is still deferred until the views exist.
     */
    init {
        presenter.setView(this)
    }

    override fun createView(container: ViewGroup): View {
        val view = LayoutInflater.from(container.context).inflate(R.layout.fragment_search_tab_content, container, false)
        onViewCreate(view)
        return view
    }

    /**
     * Empty text cancels the current search and shows the empty view; any other text starts a new
     * search from page 1.
     */
    override fun startSearch(searchText: String) {
        if (searchText.isEmpty()) {
            presenter.clearCurrentSearch()
        } else {
            presenter.startNewSearch(searchText)
        }
    }

    /**
     * Detaches before destroy, so the showEmptyView that destroy triggers through
     * clearCurrentSearch finds no view and touches nothing.
     */
    override fun destroy() {
        presenter.setView(null)
        presenter.destroy()
    }

    private fun onViewCreate(view: View) {
        initEmptyView(view)

        // The background of the Recent header. Its visibility is also read by isShowingLocal.
        localView = view.findViewById<FrameLayout>(R.id.search_recent_bg)?.apply {
            setBackgroundColor(ThemeSelf.getColor("key_search_recent_bg"))
        }
        view.findViewById<TextView>(R.id.search_recent_title).apply {
            setTextColor(ThemeSelf.getColor("key_search_recent_text"))
            text = LocaleController.getString("Recent", R.string.Recent)
        }
        view.findViewById<TextView>(R.id.clear).apply {
            setTextColor(ThemeSelf.getColor("key_search_recent_text"))
            text = LocaleController.getString("ClearButton", R.string.ClearButton)
            setOnClickListener {
                showConfirmDeleteAllDialog()
            }
        }


        preLoadRecyclerView = view.findViewById<PreLoadRecyclerView>(R.id.search_tab_rv).apply {
            setAutoLoadMoreListener {
                presenter.loadMore()
            }
            this@SearchTabContentView.adapter = SearchTabContentAdapter().apply {
                mOnItemClickListener = object : OnItemClickListener<TgGroupResult> {
                    override fun onClick(view: View, item: TgGroupResult) {
                        // Ignores rapid repeat taps. Otherwise the item is saved as recent before
                        // its tgUrl is opened in the current activity.
                        if (ViewUtil.isFastDoubleClick(view)) {
                            return
                        }
                        presenter.saveSearchRecent(item)
                        Browser.openUrl(ApplicationHolder.getCurrentActivity(), Uri.parse(item.tgUrl))
                    }
                }
                mOnItemLongClickListener = object : OnItemLongClickListener<TgGroupResult> {
                    override fun onLongClick(view: View, item: TgGroupResult) {
                        if (!isShowingLocal()) {//只在显示本地数据的情况下弹窗
                            return
                        }
                        showConfirmDeleteSingleDialog(item)
                    }
                }
            }
            setAdapter(this@SearchTabContentView.adapter)
        }
        // Called last because presenter.init() immediately calls showLoading, which needs
        // loadingEmptyView and the adapter to be set.
        presenter.init()
    }

    private fun showConfirmDeleteSingleDialog(result: TgGroupResult) {
        val builder = AlertDialog.Builder(ApplicationHolder.getCurrentActivity())
        builder.setTitle(LocaleController.getString("ClearSearchSingleAlertTitle", MessengerR.string.ClearSearchSingleAlertTitle))
        builder.setMessage(LocaleController.formatString("ClearSearchSingleChatAlertText", MessengerR.string.ClearSearchSingleChatAlertText, result.name))
        builder.setPositiveButton(LocaleController.getString("ClearSearchRemove", MessengerR.string.ClearSearchRemove)) { _, _ ->
            presenter.deleteSearchRecent(result)
        }
        builder.setNegativeButton(LocaleController.getString("Cancel", MessengerR.string.Cancel), null)
        val dialog = builder.create()
        dialog.show()
        // The positive button is looked up after show() and recoloured red to mark the removal as
        // destructive.
        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE) as TextView
        button.setTextColor(Theme.getColor(Theme.key_text_RedBold))
    }

    private fun showConfirmDeleteAllDialog() {
        val builder = AlertDialog.Builder(ApplicationHolder.getCurrentActivity())
        builder.setTitle(LocaleController.getString("ClearSearchAlertTitle", R.string.ClearSearchAlertTitle))
        builder.setMessage(LocaleController.getString("ClearSearchAlert", R.string.ClearSearchAlert))
        builder.setPositiveButton(LocaleController.getString("ClearButton", R.string.ClearButton)) { _, _ ->
            presenter.clearAllSearchRecent()
        }
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
        val dialog = builder.create()
        dialog.show()
        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE) as TextView
        button.setTextColor(Theme.getColor(Theme.key_text_RedBold))
    }

    /**
     * Builds one StickerEmptyView that serves as both the loading indicator and the "no result"
     * message, depending on the showProgress arguments. It starts hidden and is added on top of
     * the search_content frame.
     */
    private fun initEmptyView(view: View) {
        val contentView = view.findViewById<FrameLayout>(R.id.search_content)
        val context: Context = view.context
        val loadingView = FlickerLoadingView(context)
        loadingView.setViewType(1)
        loadingEmptyView = StickerEmptyView(context, loadingView, 1).apply {
            title.text = LocaleController.getString("NoResult", R.string.NoResult)
            subtitle.visibility = View.GONE
            visibility = View.GONE
            addView(loadingView, 0)
        }
        contentView.addView(loadingEmptyView)
    }

    /**
     * showLoading(true) shows the overlay in progress mode and hides and clears the list.
     * showLoading(false) only hides the overlay and leaves the list's visibility to the caller.
     */
    override fun showLoading(show: Boolean) {
        mLogger.i("showLoading $show")
        loadingEmptyView?.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            loadingEmptyView?.showProgress(true, false)
            showSuccessView(false)
        }
    }

    /**
     * Same pattern as showLoading but with the overlay in its empty-message mode. Showing it also
     * discards the current list data.
     */
    override fun showEmptyView(show: Boolean) {
        mLogger.i("showEmptyView $show")
        loadingEmptyView?.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            loadingEmptyView?.showProgress(false, true)
            showSuccessView(false)
        }
    }

    /**
     * Hides the overlay and reveals the list, then either appends or replaces. For example, with
     * 20 rows already shown and a page of 20, rows are inserted at positions 20 to 39. An empty
     * appended page turns auto load-more off.
     */
    override fun onSuccess(isLoadMore: Boolean, dataList: List<TgGroupResult>) {
        showEmptyView(false)
        showSuccessView(true)
        if (isLoadMore) {
            val dataCount = dataList.size
            if (dataCount > 0) {
                adapter?.also {
                    val startPosition = it.mDataList.size
                    it.mDataList.addAll(dataList)
                    it.notifyItemRangeInserted(startPosition, dataCount)
                }
                preLoadRecyclerView?.setEnableLoadMore(true)
            } else {
                preLoadRecyclerView?.setEnableLoadMore(false)
            }
            preLoadRecyclerView?.finishLoadMore()
        } else {
            // A fresh result replaces all rows and turns load-more back on for the new query.
            adapter?.also {
                it.mDataList.clear()
                it.mDataList.addAll(dataList)
                it.notifyDataSetChanged()
                preLoadRecyclerView?.setEnableLoadMore(true)
            }
        }
    }

    override fun onDeleteSearchRecentSuccess(item: TgGroupResult) {
        mLogger.i("onDeleteSearchRecentSuccess $title ${item.id}")
        adapter?.delete(item)
        showEmptyViewIfDataIsEmpty()
    }

    override fun onClearSearchRecentSuccess() {
        mLogger.i("onClearSearchRecentSuccess $title")
        adapter?.clearAll()
        showEmptyViewIfDataIsEmpty()
    }

    /**
     * Runs after a delete or clear. Once nothing remains, the Recent header is hidden and the
     * empty message is shown. The check is also true when there is no adapter.
     */
    private fun showEmptyViewIfDataIsEmpty() {
        if (adapter?.mDataList.isNullOrEmpty()) {
            showLocalView(false)
            showEmptyView(true)
        }
    }

    override fun showLocalView(show: Boolean) {
        mLogger.i("showLocalView $title $show")
        localView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The Recent header is visible only while local data is shown, because showLocalView(false)
     * runs on each new search.
     */
    private fun isShowingLocal(): Boolean {
        return localView?.visibility == View.VISIBLE
    }

    override fun onError(isLoadMore: Boolean, error: Throwable) {
        // A failed page ends the load-more in progress; the next scroll asks for it again.
        if (isLoadMore) {
            preLoadRecyclerView?.finishLoadMore()
            preLoadRecyclerView?.setEnableLoadMore(true)
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the list keeps its layout space. Hiding also empties the
     * adapter, so each showLoading(true) or showEmptyView(true) drops the rows on screen.
     */
    private fun showSuccessView(show: Boolean) {
        preLoadRecyclerView?.visibility = if (show) View.VISIBLE else View.INVISIBLE
        if (!show) {
            adapter?.clearAll()
        }
    }
}
