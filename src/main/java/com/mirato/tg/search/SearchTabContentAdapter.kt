/*
 * Shows TgGroupResult search hits in a RecyclerView; each row has an avatar, name, handle, area
 * flag, a collapsible description and a strip of tags. Each bound row stores its item as a view
 * tag, and one shared click listener and one shared long-click listener read that tag back to find
 * the item. The expanded state lives on the item itself as clickMore, so a description the user
 * expanded stays expanded when its row is rebound. Rows are removed only through delete and
 * clearAll, which update mDataList and notify the adapter.
 */
package com.mirato.tg.search

import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valviza.unblock.free.accelerator.top.util.LayoutInflater
import com.vv51.base.image.IImageLoader
import com.vv51.base.ui.OnItemClickListener
import com.vv51.base.ui.OnItemLongClickListener
import com.vv51.base.util.ImageLoaderUtil
import com.vv51.upgrade.internel.TgGroupResult

import org.telegram.messenger.LocaleController
import org.telegram.ui.self.ThemeSelf

class SearchTabContentAdapter : RecyclerView.Adapter<SearchTabContentAdapter.SimpleViewHolder>() {

    var mOnItemClickListener: OnItemClickListener<TgGroupResult>? = null
    var mOnItemLongClickListener: OnItemLongClickListener<TgGroupResult>? = null

    /**
     * Changes made directly to this list are not announced to RecyclerView; only delete and
     * clearAll send notifications.
     */
    val mDataList = mutableListOf<TgGroupResult>()

    /**
     * Returns true even when there is no item or no listener, so every long press is consumed.
     */
    private val onLongClickListener = View.OnLongClickListener { view ->
        val item = (view.getTag(R.id.tag_search_item_click) as? TgGroupResult) ?: return@OnLongClickListener true
        mOnItemLongClickListener?.onLongClick(view, item)
        true
    }


    private val onClickListener = View.OnClickListener { view ->
        val item = (view.getTag(R.id.tag_search_item_click) as? TgGroupResult) ?: return@OnClickListener
        mOnItemClickListener?.onClick(view, item)
    }

    /**
     * Looks up each child view once per holder and applies theme colours in init, so these colours
     * are set when the holder is created, not on every bind.
     */
    inner class SimpleViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        val nameTv: TextView = view.findViewById(R.id.nameTv)
        val tgCodeTv: TextView = view.findViewById(R.id.tgCodeTv)
        val descTv: TextView = view.findViewById(R.id.descTv)
        val areaFlag: TextView = view.findViewById(R.id.areaFlag)
        val photoIv: ImageView = view.findViewById(R.id.photoIv)
        private val dividerView: View = view.findViewById(R.id.dividerView)
        val tagLayout: TagLayout = view.findViewById(R.id.tagLayout)
        val moreTv: TextView = view.findViewById(R.id.moreTv)

        init {
            nameTv.setTextColor(ThemeSelf.getColor("discoverName"))
            tgCodeTv.setTextColor(ThemeSelf.getColor("discoverName"))
            descTv.setTextColor(ThemeSelf.getColor("discoverLanguage"))
            dividerView.setBackgroundColor(ThemeSelf.getColor("discoverDivide"))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.inflate(
            parent.context, R.layout.fragment_search_tab_content_item, parent, false
        )
        view.setBackgroundResource(ThemeSelf.getDrawable("searchBackground"))
        return SimpleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        // The listeners are shared by all rows; the tag set next is what tells them which item was
        // clicked.
        holder.itemView.setOnClickListener(onClickListener)
        holder.itemView.setOnLongClickListener(onLongClickListener)
        holder.itemView.setTag(R.id.tag_search_item_click, mDataList[position])

        val item = mDataList[position]

        // Resets to the default avatar before the photo loads, so a recycled row does not keep
        // showing the previous item's picture.
        holder.photoIv.setImageResource(ThemeSelf.getDrawable("avatarDefault"))
        holder.areaFlag.text = item.areaFlag
        holder.descTv.text = item.brief


        // In the collapsed state the description is capped at two lines, and the check after
        // layout decides whether the more control is shown.
        if (!item.clickMore) {
            holder.descTv.maxLines = 2
            // line count is only known after layout
            Handler().post {
                // Skip if the holder now shows another item or this item was expanded meanwhile.
                if (item.clickMore || holder.itemView.getTag(R.id.tag_search_item_click) !== item) return@post
                // Three or more lines means the two-line cap is hiding text.
                if (holder.descTv.lineCount > 2) {
                    holder.moreTv.visibility = View.VISIBLE
                } else {
                    holder.moreTv.visibility = View.GONE
                }
            }
        } else {
            // The expanded state uses 100 lines as its limit.
            holder.descTv.maxLines = 100
            holder.moreTv.visibility = View.GONE
        }

        fillTagLayout(holder, item)
        // Tapping more expands the row in place and sets clickMore on the item, so later binds and
        // any pending post check both leave it expanded.
        holder.moreTv.setOnClickListener {
            item.clickMore = true
            holder.descTv.maxLines = 100
            holder.moreTv.visibility = View.GONE
        }

        // Each call replaces the view's text with a spanned copy coloured at the highlight
        // indices, overriding the plain brief set above.
        item.name?.let {
            setTextHighLight(holder.nameTv, it, item.nameHighlight)
        }
        item.tgName?.let {
            setTextHighLight(holder.tgCodeTv, it, item.tgNameHighlight)
        }
        item.brief?.let {
            setTextHighLight(holder.descTv, it, item.briefHighlight)
        }

        ImageLoaderUtil.load(holder.photoIv, item.photo, IImageLoader.CIRCLE_OPTIONS)

        // The description is hidden when brief is null or empty.
        if (TextUtils.isEmpty(item.brief)) {
            holder.descTv.visibility = View.GONE
        } else {
            holder.descTv.visibility = View.VISIBLE
        }
    }

    /**
     * Each highlight entry is a single character index coloured on its own. For example, "abcde"
     * with [0, 2, 9] colours a and c, and skips 9 because it is past the end.
     */
    private fun setTextHighLight(
        view: TextView,
        content: String,
        highlight: Array<Int>?,
    ) {
        val spannableString = SpannableString(content)
        if (highlight != null) {
            for (int in highlight) {
                if (int < content.length) {
                    spannableString.setSpan(
                        ForegroundColorSpan(view.context.resources.getColor(R.color.color_337AFF)),
                        int,
                        int + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        view.text = spannableString
    }

    /**
     * Rebuilds the tag strip from scratch on every bind, in this order: the number, then Group or
     * Channel, then the language if it is non-empty, then one tag per category.
     */
    private fun fillTagLayout(
        holder: SimpleViewHolder, item: TgGroupResult
    ) {
        holder.tagLayout.removeAllViews()
        val number = (getView(holder, R.layout.view_number_tag) as TextView).apply {
            text = item.number.toString()
            setTextColor(ThemeSelf.getColor("discoverNumber"))
        }
        holder.tagLayout.addView(number)
        val type = (getView(holder, R.layout.view_other_tag) as TextView).apply {
            // A type of 0 shows Channel, while null or any other value shows Group.
            text = if (item.type == null || item.type != 0) {
                LocaleController.getString("AccDescrGroup", org.telegram.messenger.R.string.AccDescrGroup)
            } else {
                LocaleController.getString("AccDescrChannel", org.telegram.messenger.R.string.AccDescrChannel)
            }
            setTextColor(ThemeSelf.getColor("discoverType"))
        }
        holder.tagLayout.addView(type)
        if (!TextUtils.isEmpty(item.language)) {
            val language = (getView(holder, R.layout.view_other_tag) as TextView).apply {
                text = item.language
                setTextColor(ThemeSelf.getColor("discoverLanguage"))
            }
            holder.tagLayout.addView(language)
        }
        item.category?.forEach {
            val category = (getView(holder, R.layout.view_other_tag) as TextView).apply {
                text = it
                setTextColor(ThemeSelf.getColor("discoverLanguage"))
            }
            holder.tagLayout.addView(category)
        }
    }

    /**
     * The row view supplies the layout params for inflation without attaching the tag, and each
     * tag gets the themed discoverTag background.
     */
    private fun getView(holder: RecyclerView.ViewHolder, layout: Int): View {
        return android.view.LayoutInflater.from(holder.itemView.context)
            .inflate(layout, holder.itemView as ViewGroup, false)
            .apply {
                setBackgroundResource(ThemeSelf.getDrawable("discoverTag"))
            }
    }

    /**
     * Removes the first entry equal to item and notifies only that position; an item that is not
     * in the list is ignored.
     */
    fun delete(item: TgGroupResult) {
        val index = mDataList.indexOf(item)
        if (index < 0 || !isTheSame(mDataList[index], item)) return
        mDataList.removeAt(index)
        notifyItemRemoved(index)
    }

    /**
     * Two results match when they are equal or, failing that, when their ids are equal.
     */
    private fun isTheSame(result: TgGroupResult, result1: TgGroupResult): Boolean {
        if (result == result1) return true
        if (result.id == result1.id) return true
        return false
    }

    fun clearAll() {
        mDataList.clear()
        // A full data-set notification is used because every row is removed at once.
        notifyDataSetChanged()
    }

}
