/*
 * Backs the feed RecyclerView with a single list, dataList, whose leading items are pending
 * publish entries that are also tracked in publishList. addDataAtTop inserts at index
 * publishList.size, after the existing publish entries, and records the item in publishList only
 * when it is a PublishElementData. refreshData rebuilds dataList as publishList followed by the
 * fresh posts, so those entries survive a refresh. Each item's type selects a card from
 * CardViewFactory, and the card binds and recycles itself. The mutators notify the exact positions
 * they change, except refreshData, which notifies the whole data set.
 */
package com.mirato.tg.home.feed

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerViewUtils
import com.mirato.tg.home.feed.card.BaseCardView
import com.mirato.tg.home.feed.card.CardViewFactory
import com.mirato.tg.home.feed.data.PublishElementData
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishFlow
import com.vv51.base.data.ElementData
import com.vv51.base.data.PostType

class FeedListAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    private val dataList: MutableList<ElementData> = arrayListOf()

    /**
     * 发布的数据列表 发布的数据要置顶显示
     */
    private val publishList: MutableList<ElementData> = arrayListOf()

    fun isContainPublishData(flow: PublishFlow): Boolean {
        // Matches by PublishFlow id rather than by object identity, so a different flow instance
        // with the same id still counts as contained.
        publishList.forEach { item ->
            if (item is PublishElementData) {
                if (item.publishFlow?.id == flow.id) {
                    return true
                }
            }
        }
        return false
    }

    //获取待发布作品数量
    fun getPublishDataNumber(): Int {
        return publishList.size
    }

    fun getVideoPostList(): List<ElementData> {
        val videoPostList = mutableListOf<ElementData>()
        dataList.forEach {
            // An item with no post or no postType falls back to PostType.ALL.value before the
            // comparison with VIDEO.
            if ((it.post?.postType ?: PostType.ALL.value) == PostType.VIDEO.value) videoPostList.add(it)
        }
        return videoPostList
    }

    fun removeData(data: ElementData) {
        val position = dataList.indexOf(data)
        if (position != -1) {
            dataList.remove(data)
            notifyItemRemoved(position)
        }
        // Runs even when the item was not found in dataList, so publishList is cleaned either way.
        publishList.remove(data)
    }

    fun removePostById(insPostId: Long) {
        val size = dataList.size
        // Removes only the first post with a matching id and then stops, so the loop never reads
        // past the shortened list. An id that is not found changes nothing.
        for (i in 0 until size) {
            val elementData = dataList[i]
            if (elementData.post?.insPostId == insPostId) {
                dataList.remove(elementData)
                notifyItemRemoved(i)
                break
            }
        }
    }

    fun updateItemData(data: ElementData) {
        val position = dataList.indexOf(data)
        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    //添加待发布的数据到顶部 同时维护一份待发布的数据列表
    fun addDataAtTop(data: ElementData) {
        // Example: with two publish entries already at the top, a new item goes to index 2, behind
        // them and ahead of the first ordinary post.
        val index = publishList.size
        dataList.add(index, data)
        notifyItemInserted(index)
        if (data is PublishElementData) {
            publishList.add(data)
        }
    }

    fun addData(list: List<ElementData>) {
        if (list.isEmpty()) {
            return
        }
        // Appends after the current end, including any publish entries, and notifies only the new
        // range. An empty list returns early without any notification.
        val insertStartIndex = this.dataList.size
        this.dataList.addAll(list)
        notifyItemRangeInserted(insertStartIndex, list.size)
    }

    fun refreshData(list: List<ElementData>) {
        this.dataList.clear()
        this.dataList.addAll(publishList)
        this.dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun getIndexByPostId(postId: Long): Int {
        for (i in dataList.indices) {
            if (dataList[i].post?.insPostId == postId) {
                return i
            }
        }
        return -1
    }

    /**
     * Changes relation in place without notifying the adapter, so visible cards show the new state
     * only after their next bind.
     */
    fun updateFollowState(userId: Long, relation: Int) {
        dataList.forEach { item ->
            val post = item.post ?: return@forEach
            if (userId == post.userId) {
                val userInfo = post.userInfo ?: return@forEach
                userInfo.relation = relation
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        val baseCardView: BaseCardView = CardViewFactory.getCardView(viewType, context)
        baseCardView.onCreateView()
        holder = CommonViewHolder(baseCardView)
        RecyclerViewUtils.setItemViewType(holder, viewType)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommonViewHolder) {
            // Every holder created by onCreateViewHolder is a CommonViewHolder, so the check
            // passes for this adapter's own holders.
            holder.cardView.onBindData(dataList[position])
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The element's type is used as the view type, which onCreateViewHolder passes to
        // CardViewFactory to build the matching card.
        return dataList[position].type
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is CommonViewHolder) {
            holder.cardView.onViewRecycled()
        }
    }

    inner class CommonViewHolder(val cardView: BaseCardView) :
        RecyclerView.ViewHolder(cardView)
}
