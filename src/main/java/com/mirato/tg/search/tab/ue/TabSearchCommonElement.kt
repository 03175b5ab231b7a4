/*
 * Shows a search tab's keyword history inside a container and keeps it in MMKV as one JSON string
 * array under "searchKeywordHistory". historyList is the in-memory copy. Each change updates the
 * adapter and historyList, rewrites or removes the stored key, and then calls deleteHistory or
 * deleteAllHistory so subclasses can react. addHistoryView must run before addHistory or either
 * dialog, because it sets the lateinit historyAdapter and historyView. Tapping an entry hides the
 * panel and posts gClickSearchHistory with that keyword on the global NotificationCenter.
 */
package com.mirato.tg.search.tab.ue

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.obleria.CommonElement
import com.mirato.tg.search.R
import com.mirato.tg.search.tab.adapter.SearchHistoryAdapter
import com.tencent.mmkv.MMKV
import com.vv51.base.ApplicationHolder
import com.vv51.base.mvi.BaseFragment
import com.vv51.base.util.StringUtil

import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.self.ThemeSelf

abstract class TabSearchCommonElement<T>(
    fragment: BaseFragment,
    rootView:View
) : CommonElement<T>(fragment,rootView) {
    /**
     * Default MMKV instance. All history reads and writes go through the "searchKeywordHistory"
     * key.
     */
    private val mmkv = MMKV.defaultMMKV()

    /**
     * Newest keyword first. It is the source the adapter is refilled from and the list that gets
     * serialized back to MMKV.
     */
    val historyList = arrayListOf<String>()
    lateinit var historyAdapter: SearchHistoryAdapter
    lateinit var historyView: View
    /**
     * Called after a confirmed single delete, once the adapter, historyList and stored JSON no
     * longer hold the keyword.
     */
    abstract fun deleteHistory(history: String)
    /**
     * Called after a confirmed clear-all, once the adapter, historyList and stored key are all
     * cleared.
     */
    abstract fun deleteAllHistory()

    /**
     * Inflates the history layout to fill flContainer, loads the saved keywords, applies theme
     * colors and localized labels, and wires the item, close and clear actions.
     */
    protected fun addHistoryView(flContainer: FrameLayout) {
        historyView =
            View.inflate(flContainer.context, R.layout.fragment_history_list, null)
        flContainer.addView(historyView, ViewGroup.LayoutParams(-1, -1))
        flContainer.findViewById<RecyclerView>(R.id.history_rv)
            .layoutManager =
            LinearLayoutManager(flContainer.context, LinearLayoutManager.VERTICAL, false)
        historyAdapter = SearchHistoryAdapter()
        // Each item view's tag carries its keyword. A tap on iv_close asks before deleting and
        // does not select the keyword. Any other tap hides the panel and broadcasts the keyword.
        historyAdapter.setClickListener(View.OnClickListener { v ->
            if (v.id == R.id.iv_close) {
                showConfirmDeleteSingleDialog(v.tag as String)
                return@OnClickListener
            }
            historyView.visibility = View.GONE
            NotificationCenter.getGlobalInstance()
                .postNotificationName(NotificationCenterConstForLive.gClickSearchHistory, v.tag as String)
        })

        // Falls back to "[]" when nothing is stored, so the first run parses to an empty list
        // instead of failing.
        val local = JSON.parseObject<List<String>>(
            mmkv.decodeString(
                "searchKeywordHistory",
                "[]"
            ),
            object : TypeToken<List<String>>() {}.type
        )
        historyList.addAll(local)

        // The panel starts hidden when there is no saved history.
        historyView.visibility =
            if (historyList.isEmpty()) View.GONE else View.VISIBLE
        // toList() hands the adapter a separate list, so later edits to historyList reach the
        // screen only through explicit adapter calls.
        historyAdapter.addAll(historyList.toList())
        flContainer.findViewById<RecyclerView>(R.id.history_rv)
            .adapter = historyAdapter
        flContainer.findViewById<RelativeLayout>(R.id.recent_layout)
            .setBackgroundColor(ThemeSelf.getColor("key_search_recent_bg"))
        flContainer.findViewById<TextView>(R.id.recent_tv)
            .setTextColor(ThemeSelf.getColor("key_search_recent_text"))
        flContainer.findViewById<TextView>(R.id.clear)
            .setTextColor(ThemeSelf.getColor("key_search_recent_text"))
        flContainer.findViewById<TextView>(R.id.recent_tv).text =
            LocaleController.getString(R.string.Recent)
        flContainer.findViewById<TextView>(R.id.clear).text =
            LocaleController.getString(R.string.Clear)

        flContainer.findViewById<TextView>(R.id.clear).setOnClickListener(
            View.OnClickListener {
                showConfirmDeleteAllDialog()
            })
    }

    /**
     * Confirms and then wipes the whole history. Cancel does nothing.
     */
    private fun showConfirmDeleteAllDialog() {
        val builder =
            AlertDialog.Builder(ApplicationHolder.getCurrentActivity())
        builder.setTitle(
            LocaleController.getString(
                "ClearSearchAlertTitle",
                R.string.ClearSearchAlertTitle
            )
        )
        builder.setMessage(
            LocaleController.getString(
                "ClearSearchAlert",
                R.string.ClearSearchAlert
            )
        )
        builder.setPositiveButton(
            LocaleController.getString(
                "ClearButton",
                R.string.ClearButton
            )
        ) { dialog, which ->
            historyAdapter.clear()
            historyAdapter.notifyDataSetChanged()
            historyList.clear()
            // Removes the key rather than storing "[]". The next load then falls back to the "[]"
            // default.
            mmkv.removeValueForKey("searchKeywordHistory")
            historyView.visibility = View.GONE
            deleteAllHistory()
        }
        builder.setNegativeButton(
            LocaleController.getString(
                "Cancel",
                R.string.Cancel
            ), null
        )
        val dialog = builder.create()
        dialog.show()
        // The positive button is looked up after show() and tinted with Theme.key_text_RedBold.
        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE) as TextView?
        button!!.setTextColor(Theme.getColor(Theme.key_text_RedBold))
    }

    /**
     * chat is the keyword taken from the close icon's tag. It fills the message placeholder and is
     * the entry removed on confirm.
     */
    private fun showConfirmDeleteSingleDialog(chat: String) {
        val builder =
            AlertDialog.Builder(ApplicationHolder.getCurrentActivity())
        builder.setTitle(
            LocaleController.getString(
                "ClearSearchSingleAlertTitle",
                R.string.ClearSearchSingleAlertTitle
            )
        )
        builder.setMessage(
            LocaleController.formatString(
                "ClearSearchSingleChatAlertText",
                R.string.ClearSearchSingleChatAlertText,
                chat
            )
        )
        builder.setPositiveButton(
            LocaleController.getString(
                "ClearSearchRemove",
                R.string.ClearSearchRemove
            )
        ) { dialog, which ->
            historyAdapter.removeItem(chat)
            historyAdapter.notifyDataSetChanged()
            historyList.remove(chat)
            // The remaining list is rewritten in full, so removing the last entry stores "[]".
            mmkv.encode("searchKeywordHistory", JSON.toJSONString(historyList))
            deleteHistory(chat)
        }
        builder.setNegativeButton(
            LocaleController.getString(
                "Cancel",
                R.string.Cancel
            ), null
        )
        val dialog = builder.create()
        dialog.show()
        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE) as TextView?
        button!!.setTextColor(Theme.getColor(Theme.key_text_RedBold))
    }

    /**
     * Moves or inserts a keyword to the front. Null or empty input is ignored. Example: with [b,
     * a], adding "a" first removes it, leaving [b], then inserts it at index 0, giving [a, b].
     * Adding "c" gives [c, a, b].
     */
    fun addHistory(keywords: String?) {
        if (StringUtil.isEmpty(keywords)) return
        // 避免产生重复的历史记录
        if (historyList.contains(keywords)) {
            historyList.remove(keywords)
        }
        // 将关键字添加到历史记录的首位
        if (historyList.isEmpty()) {
            historyList.add(keywords!!)
        } else {
            historyList.add(0, keywords!!)
        }
        // Persisted before the adapter refresh, so storage matches historyList even if the view is
        // not visible.
        mmkv.encode("searchKeywordHistory", JSON.toJSONString(historyList))
        // The adapter is rebuilt from the whole list instead of moving one row, because the
        // keyword may have changed position.
        historyAdapter.clear()
        historyAdapter.addAll(historyList.toList())
        historyAdapter.notifyDataSetChanged()
    }
}
