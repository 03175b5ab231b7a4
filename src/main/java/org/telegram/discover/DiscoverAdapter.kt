/*
 * Shows discover results as a RecyclerView list of wrapper rows whose uiType picks the view
 * holder: a loading placeholder, a header with channel and group buttons, or a group or channel
 * entry. setLoading and setTgGroupResultList build that list, and both put the header first when
 * mType is 0. onBindViewHolder fills each holder, reads theme colours on every bind and opens an
 * entry's tgUrl on tap.
 */
package org.telegram.discover

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.vv51.base.ApplicationHolder
import com.vv51.base.image.IImageLoader
import com.vv51.base.util.ImageLoaderUtil
import com.vv51.upgrade.internel.DiscoverTgGroupResult
import com.vv51.upgrade.internel.TgGroupResult
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.browser.Browser
import org.telegram.ui.Components.FlickerLoadingView
import org.telegram.ui.Components.StickerEmptyView
import org.telegram.ui.LaunchActivity
import org.telegram.ui.self.ThemeSelf

class DiscoverAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host screen: its type decides what header taps do, and its context opens entry links.
     */
    private val mDiscoverActivity: DiscoverActivity

    /**
     * When 0, every reset of the list puts a header row at position 0; any other value gives no
     * header.
     */
    private val mType: Int

    // uiType: 0 = loading, 1 = header, 2 = group/channel item
    private val mTgGroupResultList = mutableListOf<DiscoverTgGroupResult>()

    constructor(mType: Int, mDiscoverActivity: DiscoverActivity) {
        this.mType = mType
        this.mDiscoverActivity = mDiscoverActivity
    }

    /**
     * viewType is the row's uiType, so 0 builds the loading row, 1 the header, and any other value
     * an entry.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                // The StickerEmptyView must stay this layout's first child, because
                // onBindViewHolder fetches it with getChildAt(0).
                val layout = LinearLayout(parent.context)
                layout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                val progressView: FlickerLoadingView = FlickerLoadingView(parent.context)
                progressView.setViewType(FlickerLoadingView.DIALOG_TYPE)
                val stickerEmptyView = StickerEmptyView(parent.context, progressView, 1)
                val title = stickerEmptyView.title
                title.setText(LocaleController.getString("NoResult", R.string.NoResult))
                stickerEmptyView.subtitle.visibility = View.GONE
                stickerEmptyView.visibility = View.GONE
                stickerEmptyView.addView(progressView, 0)
                layout.addView(stickerEmptyView)
                LoadingViewHolder(layout)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_discover_head, parent, false)
                HeadViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_discover_recycler, parent, false)
                RecommendViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                // itemView is the wrapping LinearLayout, so the StickerEmptyView is reached as
                // child 0.
                val stickerEmptyView = (holder as LoadingViewHolder).itemView as ViewGroup
                val child = stickerEmptyView.getChildAt(0) as StickerEmptyView
                child.visibility = View.VISIBLE
                child.showProgress(true, false)
            }
            1 -> {
                holder as HeadViewHolder
                holder.mChannels.setOnClickListener {
                    // If the host's type is 2, a tap pushes a new DiscoverActivity onto the
                    // current LaunchActivity; otherwise the host switches its own list. The groups
                    // button follows the same rule.
                    if (mDiscoverActivity.type == 2) {
                        (ApplicationHolder.getCurrentActivity() as LaunchActivity).presentFragment(DiscoverActivity(DiscoverActivity.TYPE_CHANNELS))
                    } else {
                        mDiscoverActivity.showChannels()
                    }
                }
                holder.mGroups.setOnClickListener {
                    if (mDiscoverActivity.type == 2) {
                        (ApplicationHolder.getCurrentActivity() as LaunchActivity).presentFragment(DiscoverActivity(DiscoverActivity.TYPE_GROUPS))
                    } else {
                        mDiscoverActivity.showGroups()
                    }
                }
            }
            else -> {
                holder as RecommendViewHolder
                val item = getItem(position)
                showMarkIcon(holder, item)
                holder.mName.text = item?.name
                holder.mNumber.text = item?.number.toString()
                // A type of 0 labels the row as a channel; any other value, or a null item, labels
                // it as a group.
                val asChannel = item?.type == 0
                if (asChannel) {
                    holder.mType.text = LocaleController.getString("AccDescrChannel", R.string.AccDescrChannel)
                } else {
                    holder.mType.text = LocaleController.getString("AccDescrGroup", R.string.AccDescrGroup)
                }
                //是否显示是哪种语言
                if (!TextUtils.isEmpty(item?.language)) {
                    // Both branches set visibility because holders are recycled and may still show
                    // the previous row's state.
                    holder.mLanguage.visibility = View.VISIBLE
                    holder.mLanguage.text = item?.language
                } else {
                    holder.mLanguage.visibility = View.GONE
                }
                //是否显示国旗
                if (!TextUtils.isEmpty(item?.areaFlag)) {
                    holder.mAreaFlag.visibility = View.VISIBLE
                    holder.mAreaFlag.text = item?.areaFlag
                } else {
                    holder.mAreaFlag.visibility = View.GONE
                }
                holder.mName.setTextColor(ThemeSelf.getColor("discoverName"))
                holder.mNumber.setTextColor(ThemeSelf.getColor("discoverNumber"))
                holder.mType.setTextColor(ThemeSelf.getColor("discoverType"))
                holder.mLanguage.setTextColor(ThemeSelf.getColor("discoverLanguage"))
                // getDrawable yields a resource id, hence setBackgroundResource; one id backs all
                // three tags.
                val drawable = ThemeSelf.getDrawable("discoverTag")
                holder.mNumber.setBackgroundResource(drawable)
                holder.mType.setBackgroundResource(drawable)
                holder.mLanguage.setBackgroundResource(drawable)
                holder.mDivide.setBackgroundColor(ThemeSelf.getColor("discoverDivide"))
                //头像
                holder.mPhoto.setImageResource(ThemeSelf.getDrawable("avatarDefault"))
                ImageLoaderUtil.load(holder.mPhoto, item?.photo, IImageLoader.CIRCLE_OPTIONS)
                //分割线
                val layoutParams = holder.mDivide.layoutParams as LinearLayout.LayoutParams
                // Only the last row's divider runs full width. With 5 rows, position 4 gets margin
                // 0 and positions 0 to 3 get 72dp.
                layoutParams.leftMargin = if (position == itemCount - 1) {
                    0
                } else {
                    AndroidUtilities.dp(72f)
                }
                holder.mDivide.layoutParams = layoutParams

                // The listener captures this bind's item, so a recycled row opens the link of the
                // entry it now shows.
                holder.itemView.setOnClickListener { Browser.openUrl(mDiscoverActivity.context, item?.tgUrl) }
            }
        }
    }

    /**
     * Shows the verified badge only when mark equals 1; a null bean, a null mark or any other
     * value hides it, which clears any badge left on a recycled row.
     */
    private fun showMarkIcon(holder: RecommendViewHolder, resultBean: TgGroupResult?) {
        if (resultBean?.mark == null || resultBean.mark != 1) {
            holder.mMark.visibility = View.GONE
        } else {
            holder.mMark.visibility = View.VISIBLE
            holder.mMark.setImageResource(R.drawable.widget_verified)
        }
    }

    override fun getItemCount(): Int {
        return mTgGroupResultList.size
    }

    /**
     * Types come straight from each wrapper's uiType, matching the values onCreateViewHolder
     * switches on.
     */
    override fun getItemViewType(position: Int): Int {
        return mTgGroupResultList[position].uiType
    }

    /**
     * Entry rows carry the result set by setTgGroupResultList; header and loading wrappers are
     * built without one.
     */
    private fun getItem(position: Int): TgGroupResult? {
        return mTgGroupResultList[position].tgGroupResult
    }

    /**
     * With isFirst the list is rebuilt, which drops any loading row and re-adds the header when
     * mType is 0; otherwise the results are appended as the next page. For mType 0, a first call
     * with 20 results gives 21 rows, and a later call with 20 more gives 41.
     */
    fun setTgGroupResultList(isFirst: Boolean, tgGroupResults: List<TgGroupResult>?) {
        if (isFirst) {
            mTgGroupResultList.clear()
            if (mType == 0) {
                val discoverTgGroupResult = DiscoverTgGroupResult()
                discoverTgGroupResult.uiType = 1
                mTgGroupResultList.add(discoverTgGroupResult)
            }
        }

        if (tgGroupResults != null) {
            for (tgGroupResult in tgGroupResults) {
                val discoverTgGroupResult = DiscoverTgGroupResult()
                discoverTgGroupResult.tgGroupResult = tgGroupResult
                discoverTgGroupResult.uiType = 2
                mTgGroupResultList.add(discoverTgGroupResult)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces all rows with the optional header and one loading row, which only a later
     * setTgGroupResultList call with isFirst removes.
     */
    fun setLoading() {
        mTgGroupResultList.clear()
        if (mType == 0) {
            val discoverTgGroupResult = DiscoverTgGroupResult()
            discoverTgGroupResult.uiType = 1
            mTgGroupResultList.add(discoverTgGroupResult)
        }
        val discoverTgGroupResult = DiscoverTgGroupResult()
        discoverTgGroupResult.uiType = 0
        mTgGroupResultList.add(discoverTgGroupResult)
    }

    class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mPhoto = itemView.findViewById<AppCompatImageView>(R.id.photo)
        val mName = itemView.findViewById<AppCompatTextView>(R.id.name)
        val mMark = itemView.findViewById<AppCompatImageView>(R.id.mark)
        val mNumber = itemView.findViewById<AppCompatTextView>(R.id.number)
        val mType = itemView.findViewById<AppCompatTextView>(R.id.type)
        val mLanguage = itemView.findViewById<AppCompatTextView>(R.id.language)
        val mAreaFlag = itemView.findViewById<AppCompatTextView>(R.id.area_flag)
        val mDivide = itemView.findViewById<View>(R.id.divide)
    }

    /**
     * Labels are fixed, so they are set once in init rather than on every bind.
     */
    class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mChannels = itemView.findViewById<TextView>(R.id.dis_channels)
        val mGroups = itemView.findViewById<TextView>(R.id.dis_groups)
        private val mRecommend = itemView.findViewById<TextView>(R.id.dis_recommend)

        init {
            mChannels.text = LocaleController.getString("AutodownloadChannels", R.string.AutodownloadChannels)
            mGroups.text = LocaleController.getString("AutoDownloadGroups", R.string.AutoDownloadGroups)
            mRecommend.text = LocaleController.getString("Recommend", R.string.Recommend)
        }

    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
