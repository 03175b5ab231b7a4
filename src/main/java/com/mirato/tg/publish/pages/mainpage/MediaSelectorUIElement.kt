/*
 * Shows device photos and videos in a four-column grid, tracks the user's ordered picks and sends
 * the current pick to a viewer through UI intents. Each build of a new MediaSelectorUIState
 * replaces the adapter and its item wrappers; the picked ids in selectedOrder and the previewed id
 * carry over between builds. Click handling, category changes and mode changes all edit
 * selectedOrder, then updateListSelectedState copies it into the items before the grid is redrawn.
 * getSelectedMedia later turns the ordered ids into publish items using the last list loaded for
 * the ALL category.
 */
package com.mirato.tg.publish.pages.mainpage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.mirato.tg.publish.R
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishMediaItemInfo
import com.vv51.base.ApplicationHolder
import com.vv51.base.dialog.DialogFactory
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.data.ItemData
import com.vv51.base.dialog.style.DialogItemStyleA3
import com.vv51.base.dialog.style.DialogStyleA3
import com.vv51.base.mvi.BaseUiElement
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.ui.snackbar.SimpleSnackbar
import com.vv51.base.util.MediaBean
import org.telegram.messenger.LocaleController
import org.telegram.ui.ActionBar.BaseTgFragment

class MediaSelectorUIElement(
    private val owner: BaseTgFragment,
    rootView: View,
    params: Map<String, Any?>
) : BaseUiElement<MediaSelectorUIState>(owner, rootView, params) {

    /**
     * Copy of the previous built state; the category and mode change checks compare the new state
     * against it, and it is null before the first build.
     */
    private var lastUiState: MediaSelectorUIState? = null
    private lateinit var listCateSelectTv: TextView
    private lateinit var multiSelectView: View
    private lateinit var rv: RecyclerView
    /**
     * Media types seen in the first ALL load that has items; the category dialog only offers PHOTO
     * or VIDEO when that type is in this set.
     */
    private val showCateSet = mutableSetOf<MediaBean.MediaType>()
    /**
     * Picked media ids in pick order; an id's index plus one is the number drawn on its tile, and
     * multi-select caps it at 10 entries.
     */
    internal val selectedOrder = ArrayList<Long>()
    /**
     * Last list loaded for the ALL category, kept so getSelectedMedia can still resolve picks
     * while a PHOTO or VIDEO list is on screen.
     */
    private val allMediaList = mutableListOf<MediaBean>()
    /**
     * Id of the item last sent to the viewer; tapping a picked tile removes it in multi-select
     * only when it is this item.
     */
    internal var lastPreviewMediaId = 0.toLong()
    internal lateinit var adapter: MediaListAdapter

    override fun setupView(elementRootView: View) {
        listCateSelectTv = elementRootView.findViewById(R.id.list_cate_select)
        listCateSelectTv.setOnClickListener {
            val data = BaseDialogData()
            data.apply {
                mItemList = ArrayList()
            }.mItemList?.add(
                ItemData(MediaSelectorUIState.LoadCate.ALL.value).apply {
                    mClickAction = {
                        handleUiIntent(LoadMediaListIntent(MediaSelectorUIState.LoadCate.ALL))
                    }
                }
            )
            // ALL is always offered; each typed category is added only if that type was present in
            // the ALL list.
            if (showCateSet.contains(MediaBean.MediaType.PHOTO)) {
                data.mItemList?.add(
                    ItemData(MediaSelectorUIState.LoadCate.PHOTO.value).apply {
                        mClickAction = {
                            handleUiIntent(LoadMediaListIntent(MediaSelectorUIState.LoadCate.PHOTO))
                        }
                    }
                )
            }
            if (showCateSet.contains(MediaBean.MediaType.VIDEO)) {
                data.mItemList?.add(
                    ItemData(MediaSelectorUIState.LoadCate.VIDEO.value).apply {
                        mClickAction = {
                            handleUiIntent(LoadMediaListIntent(MediaSelectorUIState.LoadCate.VIDEO))
                        }
                    }
                )
            }

            DialogFactory.showDialogA3(
                owner.parentActivity as FragmentActivity, data,
                DialogStyleA3(
                    DialogItemStyleA3(org.telegram.messenger.R.color.color_000000)
                )
            )
        }
        multiSelectView = elementRootView.findViewById(R.id.multi_select)
        multiSelectView.setOnClickListener {
            // Tapping the button flips between the two modes; the state change then reaches build,
            // which resets the selection.
            val selectMode: MediaSelectorUIState.SelectMode = when (currentState.selectMode) {
                MediaSelectorUIState.SelectMode.SINGLE -> MediaSelectorUIState.SelectMode.MULTI
                MediaSelectorUIState.SelectMode.MULTI -> MediaSelectorUIState.SelectMode.SINGLE
            }
            dispatchUiIntent(ChangeSelectModeIntent(selectMode))
        }
        rv = elementRootView.findViewById(R.id.photo_rv)
        rv.layoutManager = GridLayoutManager(elementRootView.context, 4)
        val itemAnimator = rv.itemAnimator
        // Change animations are turned off because each click calls notifyDataSetChanged, which
        // would otherwise animate every visible tile.
        if (itemAnimator != null && itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        // Installs an empty adapter so the grid has an adapter before the first state arrives;
        // with a null state and no prior state, neither reset helper fires.
        setAdapter(emptyList(), null)
    }

    /**
     * Wraps the list in fresh items, installs a new adapter, applies category and mode resets,
     * syncs pick numbers and marks and previews the last picked item.
     */
    private fun setAdapter(list: List<MediaBean>, state: MediaSelectorUIState?) {
        val list1 = createListDatas(list, state)
        adapter = MediaListAdapter(list1)
        rv.adapter = adapter
        adapter.setOnItemClickListener(object : MediaListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The position was captured when the tile was bound, and indexes this build's item
                // list.
                var item = list1[position]
                var wasRemoved = false
                // Multi-select example: picks [5, 8] with 8 previewed; tapping 5 just previews it,
                // tapping 5 again removes it, leaving [8] and moving the preview to 8.
                if (currentState.selectMode == MediaSelectorUIState.SelectMode.MULTI) {
                    if (selectedOrder.contains(item.mediaBean.id)) {
                        // 处理取消选择功能
                        if (lastPreviewMediaId == item.mediaBean.id) {
                            wasRemoved = true
                            selectedOrder.remove(item.mediaBean.id)
                        }
                    } else {
                        // A new pick past 10 entries is refused with a notice and nothing is
                        // redrawn.
                        if (selectedOrder.size >= 10) {
                            showLimitToast()
                            return
                        }
                        selectedOrder.add(item.mediaBean.id)
                    }
                } else {
                    // Single mode keeps exactly one pick, the tapped item.
                    selectedOrder.clear()
                    selectedOrder.add(item.mediaBean.id)
                }
                val lastSelectItem = selectedOrder.lastOrNull()
                // Falls back to the tapped item when no pick remains, for example after removing
                // the only one.
                var mediaBeanToShow = list1.firstOrNull { it1 ->
                    it1.mediaBean.id == lastSelectItem
                }?.mediaBean
                mediaBeanToShow = mediaBeanToShow ?: item.mediaBean
                // Resets every mask, so only the item marked next shows one.
                updateListSelectedState(list1)
                // After a removal the mask and preview move to the most recent remaining pick
                // instead of the removed tile.
                if (wasRemoved) {
                    item = list1.firstOrNull { it1 ->
                        it1.mediaBean.id == mediaBeanToShow?.id
                    } ?: item
                }
                item.showMask = true
                dispatchViewShowIntent(item.mediaBean)
                adapter.notifyDataSetChanged()
            }
        })
        // The category reset runs before the mode reset: on the first build both fire, the first
        // item is previewed, and the mode reset then keeps only that previewed id.
        buildWhenChangeLoadCate(state, list1)
        buildWhenChangeSelectMode(state)
        updateListSelectedState(list1)
        // 获取选中的那个
        val lastSelectItem = selectedOrder.lastOrNull()
        val listItem = list1.firstOrNull { it1 ->
            it1.mediaBean.id == lastSelectItem
        }
        listItem?.apply {
            this.showMask = true
            dispatchViewShowIntent(this.mediaBean)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * On a mode switch, the selection collapses to the item currently in the viewer.
     */
    private fun buildWhenChangeSelectMode(state: MediaSelectorUIState?) {
        if (lastUiState?.selectMode != state?.selectMode) {
            selectedOrder.clear()
            selectedOrder.add(lastPreviewMediaId)
        }
    }

    /**
     * In single mode, a category change picks and previews the first item of the new list; an
     * empty list leaves nothing picked.
     */
    private fun buildWhenChangeLoadCate(state: MediaSelectorUIState?, list1: List<ListMediaItem>) {
        if (lastUiState?.loadCate != state?.loadCate) {
            if (state?.selectMode == MediaSelectorUIState.SelectMode.SINGLE) {
                selectedOrder.clear()
                if (list1.isNotEmpty()) {
                    val item = list1.firstOrNull()
                    item?.apply {
                        selectedOrder.add(this.mediaBean.id)
                    }
                    item?.apply {
                        this.selected = true
                        // This number is overwritten by the following updateListSelectedState call
                        // in setAdapter.
                        this.selectedNum = -1
                    }
                    item?.apply {
                        dispatchViewShowIntent(this.mediaBean)
                    }
                }
            }
        }
    }

    internal fun showLimitToast() {
        val toast = SimpleSnackbar()
        toast.show {
            // Attached to the decor view of whichever activity is current, not to this fragment's
            // root view.
            setView(ApplicationHolder.getCurrentActivity().window.decorView)
            setMessage(LocaleController.getString(R.string.publish_the_limit_is))
        }
    }

    /**
     * Binds the wrapper items over a fixed list; a new list needs a new adapter, which setAdapter
     * creates.
     */
    internal class MediaListAdapter(private val data: List<ListMediaItem>) :
        RecyclerView.Adapter<MediaListAdapter.VH>() {
        class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv: ImageView
            val durationTv: TextView
            val selectedIconTv: TextView
            val maskView: View
            val durationTvBg: View

            init {
                iv = itemView.findViewById(R.id.iv)
                durationTv = itemView.findViewById(R.id.duration_tv)
                maskView = itemView.findViewById(R.id.mask_view)
                selectedIconTv = itemView.findViewById(R.id.select_icon)
                durationTvBg = itemView.findViewById(R.id.duration_tv_bg)
            }
        }

        interface OnItemClickListener {
            fun onItemClick(view: View, position: Int)
        }

        private var mItemClickListener: OnItemClickListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_media, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = data[position]
            val data1 = data[position].mediaBean
            Glide.with(holder.itemView).load(data1.uri).into(holder.iv)
            // Only items with a positive duration get the duration label and its background.
            holder.durationTv.text =
                if (data1.duration > 0) toDurationFormat(data1.duration) else ""
            holder.durationTvBg.visibility =
                if (data1.duration > 0) View.VISIBLE else View.GONE
            holder.itemView.isSelected = item.selected
            // In multi-select the tile shows a pick badge and the mask marks the previewed item;
            // in single mode the mask marks the picked item.
            if (item.isMultiSelect) {
                holder.maskView.visibility = View.GONE
                holder.selectedIconTv.visibility = View.VISIBLE
                if (holder.itemView.isSelected) {
                    holder.selectedIconTv.setBackgroundResource(R.drawable.item_select_wrap_selected_icon_bg)
                    // Shows the one-based pick number set by updateListSelectedState.
                    holder.selectedIconTv.text = item.selectedNum.toString()
                } else {
                    holder.selectedIconTv.setBackgroundResource(R.drawable.item_select_wrap_unselected_icon_bg)
                    holder.selectedIconTv.text = ""
                }
                holder.maskView.visibility = if (item.showMask) View.VISIBLE else View.GONE
            } else {
                holder.selectedIconTv.visibility = View.GONE
                holder.maskView.visibility =
                    if (holder.itemView.isSelected) View.VISIBLE else View.GONE
            }
            // A new listener is set on every bind, using the position of that bind.
            holder.itemView.setOnClickListener {
                if (mItemClickListener != null) {
                    mItemClickListener!!.onItemClick(holder.itemView, position)
                }
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        fun setOnItemClickListener(mItemClickListener: OnItemClickListener?) {
            this.mItemClickListener = mItemClickListener
        }
    }

    /**
     * Builds wrappers from selectedOrder; selectedNum here is the zero-based index or -1, and
     * setAdapter later sets it to a one-based value.
     */
    private fun createListDatas(
        list: List<MediaBean>,
        state: MediaSelectorUIState?
    ): List<ListMediaItem> {
        val list1 = ArrayList<ListMediaItem>(list.size)
        list.forEach { it ->
            val item = ListMediaItem(
                mediaBean = it,
                selected = selectedOrder.contains(it.id),
                selectedNum = selectedOrder.indexOf(it.id),
                isMultiSelect = state?.selectMode == MediaSelectorUIState.SelectMode.MULTI,
                showMask = it.id == lastPreviewMediaId,
            )

            list1.add(item)
        }

        return list1
    }

    /**
     * View-side wrapper of a MediaBean holding its pick, number, mode and mask flags.
     */
    internal data class ListMediaItem(
        val mediaBean: MediaBean,
        var selected: Boolean,
        var selectedNum: Int,
        val isMultiSelect: Boolean,
        var showMask: Boolean,
    ) {
        /**
         * Compares the same five fields a data class would compare by default.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ListMediaItem) return false
            if (mediaBean != other.mediaBean) return false
            if (selected != other.selected) return false
            if (selectedNum != other.selectedNum) return false
            if (isMultiSelect != other.isMultiSelect) return false
            if (showMask != other.showMask) return false
            return true
        }

        override fun hashCode(): Int {
            var result = mediaBean.hashCode()
            // Booleans count as 1 or 0; for example selected true, selectedNum 2, both other flags
            // false gives ((h*31+1)*31+2)*31*31 for a bean hash h.
            result = 31 * result + (if (selected) 1 else 0)
            result = 31 * result + selectedNum
            result = 31 * result + (if (isMultiSelect) 1 else 0)
            result = 31 * result + (if (showMask) 1 else 0)
            return result
        }
    }

    internal fun dispatchViewShowIntent(bean: MediaBean) {
        // Recorded before dispatch, so the click, remove and mode-reset rules see the item now in
        // the viewer.
        lastPreviewMediaId = bean.id
        dispatchUiIntent(
            MediaViewerShowIntent(
                bean, selectedOrder.size
            )
        )
    }

    /**
     * Picked items get their one-based order, others -1; every mask is cleared, leaving the caller
     * to mark the previewed item.
     */
    internal fun updateListSelectedState(list1: List<ListMediaItem>) {
        list1.forEach { item ->
            if (selectedOrder.contains(item.mediaBean.id)) {
                item.selected = true
                item.selectedNum = selectedOrder.indexOf(item.mediaBean.id) + 1
                item.showMask = false
            } else {
                item.selected = false
                item.selectedNum = -1
                item.showMask = false
            }
        }
    }

    // 获取选中的媒体信息
    fun getSelectedMedia(): List<PublishMediaItemInfo> {
        // Picks absent from the last ALL list are dropped; the rest keep the order in which they
        // were picked.
        return allMediaList.filter {
            selectedOrder.contains(it.id)
        }.sortedBy {
            selectedOrder.indexOf(it.id)
        }.map {
            PublishMediaItemInfo(
                mediaType = when (it.mediaType) {
                    MediaBean.MediaType.PHOTO -> PublishMediaItemInfo.MediaType.PHOTO
                    MediaBean.MediaType.VIDEO -> PublishMediaItemInfo.MediaType.VIDEO
                },
                localUri = it.getFileUri(),
                width = it.width,
                height = it.height,
                duration = it.duration
            )
        }
    }

    /**
     * Applies a new state: refreshes the ALL cache and category set, rebuilds the grid, then
     * updates the category label and mode icon.
     */
    override fun build(uiState: MediaSelectorUIState) {
        if (uiState.loadCate == MediaSelectorUIState.LoadCate.ALL) {
            allMediaList.clear()
            allMediaList.addAll(uiState.dataList)
        }
        // The category set is filled only once, from the first ALL list that has items.
        if (uiState.loadCate == MediaSelectorUIState.LoadCate.ALL && showCateSet.isEmpty()) {
            uiState.dataList.forEach {
                showCateSet.add(it.mediaType)
            }
        }
        setAdapter(uiState.dataList, uiState)
        listCateSelectTv.text = when (uiState.loadCate) {
            MediaSelectorUIState.LoadCate.PHOTO -> MediaSelectorUIState.LoadCate.PHOTO.value
            MediaSelectorUIState.LoadCate.VIDEO -> MediaSelectorUIState.LoadCate.VIDEO.value
            MediaSelectorUIState.LoadCate.ALL -> MediaSelectorUIState.LoadCate.ALL.value
            MediaSelectorUIState.LoadCate.EMPTY -> MediaSelectorUIState.LoadCate.EMPTY.value
        }
        multiSelectView.setBackgroundResource(
            when (uiState.selectMode) {
                MediaSelectorUIState.SelectMode.SINGLE -> R.drawable.ui_plussign_icon_atlas_sun_nor
                MediaSelectorUIState.SelectMode.MULTI -> R.drawable.ui_plussign_icon_atlas_sun_sel
            }
        )
        // Saved last so the reset helpers called from setAdapter still compare against the
        // previous state.
        lastUiState = uiState.copy()
    }

    /**
     * Reads the current state, so it follows the mode even before build has run for it.
     */
    fun isMultiSelect(): Boolean {
        return currentState.selectMode == MediaSelectorUIState.SelectMode.MULTI
    }

    override fun createViewModel(paramsMap: Map<String, Any?>): BaseViewModel<MediaSelectorUIState> {
        return MediaSelectorViewModel(paramsMap)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        // Loads the ALL category once when the lifecycle reaches ON_CREATE, which also fills the
        // category set used by the dialog.
        if (event == Lifecycle.Event.ON_CREATE) {
            handleUiIntent(LoadMediaListIntent(MediaSelectorUIState.LoadCate.ALL))
        }
    }

    companion object

}
