/*
 * Shows a paged list of one user's followers and lets the viewer act on each row. onCreateView
 * inflates the root layout, and onViewCreated builds a bind entry whose callback fills each row.
 * It then creates the list page from a loader, a result-to-items mapper and a paging function, and
 * adds that page into list_container. The current user's own followers are paged by a cursor taken
 * from the previous page's last item, while another user's followers are paged by page number. Row
 * taps call followOrUnFollowUser or removeFans, and removeFans confirms in a bottom dialog before
 * marking the row removed through the list UI element.
 */
package com.mirato.tg.personal.followlist

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.onSuccess
import com.mirato.tg.live.d.http.startCoroutine
import com.mirato.tg.personal.PersonalMainFragment
import com.mirato.tg.personal.PersonalSpaceApi
import com.mirato.tg.personal.PersonalSpaceHelper
import com.mirato.tg.personal.listpage.CommonListPageUIElement
import com.mirato.tg.personal.listpage.EmtpyInfo
import com.mirato.tg.personal.listpage.ErrorInfo
import com.mirato.tg.personal.listpage.KListPage
import com.mirato.tg.personal.listpage.ListPageViewMode
import com.mirato.tg.personal.listpage.PagingResult
import com.mirato.tg.personal_space.R
import com.zalsabex.loader.SkinManager
import com.vv51.base.ApplicationHolder
import com.vv51.base.dialog.DialogFactory
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.style.DialogStyleA1
import com.vv51.base.mvi.BaseFragment
import com.vv51.base.ui.snackbar.SimpleSnackbar
import com.vv51.base.util.NetUtil
import com.vv51.imageloader.ImageContentView
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive
import org.telegram.ui.presentFragment

class FollowersFragment(private val toUserId: Long, private val followersNum: Int) : BaseFragment() {
    private lateinit var rootView: View

    /**
     * Row model: removed turns the remove button into a non-clickable "removed" label, and
     * clickFollow is set once the viewer taps an action in the row, so later rebinds keep the
     * follow button visible.
     */
    data class FollowerVHItemData(
        val followingListItem: FollowingListItem,
        val removed: Boolean,
        var clickFollow: Boolean = false,
    ) {
        /**
         * Only followingListItem is printed, but equals and hashCode still compare removed and
         * clickFollow.
         */
        override fun toString(): String {
            return "FollowerVHItemData(followingListItem=$followingListItem)"
        }
    }

    /**
     * Holds no cached views, so the bind callback looks up each child with findViewById on every
     * bind.
     */
    class FollowerVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            val layout = R.layout.item_follower
        }
    }

    /**
     * The mapper runs for every page, and this flag limits the cold-boot check to the first
     * response.
     */
    private var showColdBootDecided = false

    /**
     * Created on first use and shared by the page loader and removeFans.
     */
    internal val personaSpaceApi: PersonalSpaceApi by lazy {
        HttpApiFactory.create(PersonalSpaceApi::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Captured by the row click listeners while still null and assigned only after the list
        // page exists, so the listeners read the assigned value when they are clicked.
        var uiElement: CommonListPageUIElement<*>? = null

        val bindEntry = FollowerBindEntry(
            FollowerVH.layout,
            { item, vh ->
                val relation = item.followingListItem.relation
                vh.itemView.findViewById<ImageContentView>(R.id.photo_iv)
                    .setImageUri(Uri.parse(item.followingListItem.photo1))
                vh.itemView.findViewById<TextView>(R.id.uname_tv).also {
                    it.text = item.followingListItem.uname
                }
                vh.itemView.findViewById<TextView>(R.id.description_tv).also {
                    it.text = item.followingListItem.nickName
                }


                val followString = PersonalSpaceHelper.Relationship.fromValue(relation).textId

                vh.itemView.findViewById<TextView>(R.id.follow_tv).also {
                    it.text = LocaleController.getString(followString)
                }
                // The night or day black is used only for the "following" state, and any other
                // relation uses highlight_color.
                val colorRes = if (SkinManager.getInstance()
                        .isNightMode
                ) R.color.color_000000_night else R.color.color_000000
                val isFollowing = PersonalSpaceHelper.Relationship.isFollowing(relation)

                val isFollowingColor = when {
                    // context is null when the fragment is detached, and the null color then falls
                    // back to 0, which is fully transparent.
                    isFollowing -> context?.resources?.getColor(colorRes)
                    else -> context?.resources?.getColor(R.color.highlight_color)
                }
                vh.itemView.findViewById<TextView>(R.id.follow_tv).also {
                    it.setTextColor(isFollowingColor ?: 0)
                }

                vh.itemView.findViewById<TextView>(R.id.remove_tv).also {
                    it.text = (if (item.removed) context?.getText(R.string.personal_removed) else context?.getText(
                        R.string.personal_remove
                    ))
                }

                // When removed, the row's remove button stops accepting taps.
                vh.itemView.findViewById<TextView>(R.id.remove_tv).also {
                    it.isClickable = !item.removed
                }

                // On the viewer's own follower list, follow_tv toggles following and remove_tv
                // removes the fan.
                if (PersonalSpaceHelper.isMySelf(toUserId)) {
                    vh.itemView.findViewById<TextView>(R.id.follow_tv).also {
                        it.isVisible = true
                        it.setOnClickListener {
                            item.clickFollow = true
                            // The target state is the opposite of relation as read at bind time,
                            // so "following" requests an unfollow.
                            followOrUnFollowUser(
                                item,
                                vh,
                                uiElement,
                                !PersonalSpaceHelper.Relationship.isFollowing(
                                    relation
                                )
                            )
                        }
                    }
                    vh.itemView.findViewById<TextView>(R.id.remove_tv).also {
                        it.setOnClickListener {
                            item.clickFollow = true
                            // vh.position is read at click time and becomes the index of the row
                            // updated after removal.
                            removeFans(item, uiElement, vh.position)
                        }
                        // Set again because setOnClickListener makes the view clickable even when
                        // the item is already removed.
                        it.isClickable = !item.removed
                    }
                } else {
                    vh.itemView.findViewById<TextView>(R.id.follow_tv).also {
                        it.isGone = true
                    }
                    val followString = PersonalSpaceHelper.Relationship.fromValue(relation).textId

                    vh.itemView.findViewById<TextView>(R.id.remove_tv).also {
                        it.text = LocaleController.getString(followString)
                        it.isSelected = !PersonalSpaceHelper.Relationship.isFollowing(relation)
                    }
                    vh.itemView.findViewById<TextView>(R.id.remove_tv).also {
                        it.setOnClickListener {
                            followOrUnFollowUser(
                                item,
                                vh,
                                uiElement,
                                !PersonalSpaceHelper.Relationship.isFollowing(
                                    relation
                                )
                            )
                        }
                    }
                }
                // Tapping anywhere else on the row opens that follower's profile page.
                vh.itemView.setOnClickListener {
                    this@FollowersFragment.presentFragment(
                        PersonalMainFragment(
                            item.followingListItem.finalUserId()
                        )
                    )
                }
                // A row for the viewer themself shows no action views.
                if (PersonalSpaceHelper.isMySelf(item.followingListItem.finalUserId())) {
                    vh.itemView.findViewById<TextView>(R.id.follow_tv).also {
                        it.visibility = View.GONE
                    }
                    vh.itemView.findViewById<TextView>(R.id.remove_tv).also {
                        it.visibility = View.GONE
                    }
                    vh.itemView.findViewById<TextView>(R.id.dot_tv).also {
                        it.visibility = View.GONE
                    }
                } else {
                    vh.itemView.findViewById<TextView>(R.id.follow_tv).also {
                        it.visibility = View.VISIBLE
                    }
                    vh.itemView.findViewById<TextView>(R.id.remove_tv).also {
                        it.visibility = View.VISIBLE
                    }
                    vh.itemView.findViewById<TextView>(R.id.dot_tv).also {
                        it.visibility = View.VISIBLE
                    }
                    // An already-followed row hides follow_tv and the dot unless clickFollow is
                    // set. For example, relation "following" with clickFollow false gives GONE,
                    // but after a tap in this row the next rebind keeps them VISIBLE.
                    if (PersonalSpaceHelper.Relationship.isFollowing(relation)) {
                        vh.itemView.findViewById<TextView>(R.id.follow_tv).also {
                            it.visibility = if (item.clickFollow) View.VISIBLE else View.GONE
                        }
                        vh.itemView.findViewById<TextView>(R.id.dot_tv).also {
                            it.visibility = if (item.clickFollow) View.VISIBLE else View.GONE
                        }
                    }
                }
                // Runs last so it overrides the VISIBLE settings above: another user's list never
                // shows follow_tv or the dot.
                if (!PersonalSpaceHelper.isMySelf(toUserId)) {
                    vh.itemView.findViewById<TextView>(R.id.follow_tv).also {
                        it.visibility = View.GONE
                    }
                    vh.itemView.findViewById<TextView>(R.id.dot_tv).also {
                        it.visibility = View.GONE
                    }
                }
            },
            FollowerVHItemData::class.java,
            FollowerVH::class.java
        )

        // Written by the paging function and read by the loader, so the request for page n uses
        // the cursor saved from page n-1.
        var pagingResult: PagingResult = PagingResult("")

        val res = KListPage.create(
            this,
            listOf(bindEntry),
            { page: Int ->
                if (PersonalSpaceHelper.isMySelf(toUserId)) {
                    // Page 1 starts with an empty cursor, and later pages send the cursor of the
                    // previous page's last item.
                    personaSpaceApi.getFollowersList(cursor = if (page == 1) {
                        ""
                    } else {
                        pagingResult.cursor
                    })
                } else {

                    // Another user's followers are requested by page number with the FOLLOWER page
                    // type.
                    personaSpaceApi.getRelationList(
                        toUserId, PersonalSpaceHelper.FollowPageType.FOLLOWER.value,
                        page = page
                    )
                }
            },
            { result ->
                // Decided once: show the cold-boot hint when fewer followers come back than expected
                if (!showColdBootDecided) {
                    // A null totalCount counts as 0. For example, followersNum 10 and totalCount 7
                    // shows the hint, which is never hidden again.
                    if ((result?.totalCount ?: 0) < followersNum) {
                        rootView.findViewById<TextView>(R.id.cold_boot_tv).isVisible = true
                    }
                    showColdBootDecided = true
                }
                // A null result or list yields no rows, and every fetched row starts out not
                // removed.
                result?.resultList?.map { FollowerVHItemData(it, false) } ?: listOf()
            },
            { result, _, _ ->
                val newPagingResult = PagingResult(
                    result?.resultList?.lastOrNull()?.cursor ?: "",
                    result?.hasMore == 1
                )
                // Stored before returning so the next loader call sees it.
                pagingResult = newPagingResult
                newPagingResult
            }, emptyInfo = EmtpyInfo().also {
                it.setIcon(getEmptyIconRes())
                it.setTitle(LocaleController.getString(R.string.personal_followers))
                it.setSubTitle(LocaleController.getString(R.string.personal_youll_see_all))
            }, errorInfo = ErrorInfo().also {
                it.setIcon(getEmptyIconRes())
                it.setTitle(view.resources.getString(R.string.followers_error_title))
                // The error state shows a title and an empty subtitle.
                it.setSubTitle("")
            }
        )
        // first is the UI element that receives update intents, and second is the view to embed.
        uiElement = res.first

        val pageView = res.second
        rootView.findViewById<ViewGroup>(R.id.list_container).addView(pageView)

        addUiElement(uiElement)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Not attached here, because the fragment container attaches the returned view.
        rootView = inflater.inflate(R.layout.followers_fragment, container, false)
        return rootView
    }


    private fun removeFans(
        item: FollowerVHItemData,
        uiElement: CommonListPageUIElement<*>?,
        pos: Int,
    ) {
        // Without a network connection, no dialog is shown and nothing is sent.
        if (!NetUtil.isNetAvailable(true)) {
            return
        }

        // The removal request runs only from the dialog's confirm action, and only a successful
        // response changes the UI.
        val data = BaseDialogData("").also { baseDialogData ->
            baseDialogData.mConfirmAction = {
                mapOf("toUserID" to item.followingListItem.finalUserId()).let {
                    personaSpaceApi.remFollowers(it)
                }.startCoroutine {
                    it.onSuccess {
                        // The row at pos is replaced with a copy marked removed, leaving the bound
                        // item object unchanged.
                        uiElement?.handleUiIntent(
                            ListPageViewMode.UpdateItemUIIntent(pos, item.copy(removed = true), true)
                        )
                        // The snackbar is attached to the decor view of the current activity.
                        SimpleSnackbar().show {
                            this.setView((ApplicationHolder.getCurrentActivity()).window.decorView)
                            setMessage(
                                LocaleController.formatString(
                                    R.string.personal_removed
                                )
                            )
                        }
                        // Posts a global notification so other observers of fan removals can
                        // react.
                        NotificationCenter.getGlobalInstance()
                            .postNotificationName(NotificationCenterConstForLive.gRemoveFansStateChange)
                    }
                }
            }
        }

        // The dialog body shows the follower's photo and name.
        val content = RemoveFansDialog(
            item.followingListItem.photo1,
            item.followingListItem.uname
        )

        DialogFactory.showBottomDialog(
            ApplicationHolder.getCurrentActivity(),
            data,
            content,
            DialogStyleA1()
        )
    }
}
