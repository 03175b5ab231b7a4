/*
 * Shows a paged list of the users that toUserId follows, inside a layout that holds a list
 * container and a cold-boot hint. onViewCreated builds one row binder and passes KListPage.create
 * three lambdas: a page loader, a mapper from each result to rows, and a paging-result extractor.
 * The extractor writes pagingResult, and the loader reads its cursor for the next page, so each
 * load depends on the previous result. The returned UI element is kept in cuiE so that row follow
 * buttons can reach it.
 */
package com.mirato.tg.personal.followlist

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.personal.PersonalMainFragment
import com.mirato.tg.personal.PersonalSpaceApi
import com.mirato.tg.personal.PersonalSpaceHelper
import com.mirato.tg.personal.listpage.AutoBindAdapter
import com.mirato.tg.personal.listpage.CommonListPageUIElement
import com.mirato.tg.personal.listpage.EmtpyInfo
import com.mirato.tg.personal.listpage.ErrorInfo
import com.mirato.tg.personal.listpage.KListPage
import com.mirato.tg.personal.listpage.PagingResult
import com.mirato.tg.personal_space.R
import com.vv51.base.mvi.BaseFragment
import com.vv51.imageloader.ImageContentView
import org.telegram.messenger.LocaleController
import org.telegram.ui.presentFragment

/**
 * toUserId picks whose following list is loaded, and followingNum is compared with the first
 * page's totalCount.
 */
class FollowingFragment(
    private val toUserId :Long,
    private val followingNum:Int) :BaseFragment() {

    /**
     * Lazy, so the API is created on the first page load rather than when the fragment is built.
     */
    private val personaSpaceApi by lazy {
        HttpApiFactory.create(PersonalSpaceApi::class.java)
    }
    /**
     * Assigned in onCreateView, and later read by onViewCreated and the mapper; reading it earlier
     * throws.
     */
    private lateinit var rootView:View

    // The cold-boot hint is evaluated only once, on the first loaded page
    private var showColdBootDecided = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.following_fragment,container,false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with an empty cursor and is replaced by the extractor after every loaded page.
        var pagingResult = PagingResult("")
        // Null until ui is assigned after create; row click listeners capture this variable, so
        // clicks made after setup see the element.
        var cuiE :CommonListPageUIElement<*>?= null
        val listAdapterEntries = listOf(
            object : AutoBindAdapter.BindEntry<FollowingVHItemData, FollowingVH>(
                FollowingVHItemData::class.java,
                FollowingVH::class.java,
                FollowingVH.layout,
                { data, vh ->
                    val relation = data.followingListItem.relation
                    vh.itemView.findViewById<ImageContentView>(R.id.photo_iv).setImageUri(
                        Uri.parse(data.followingListItem.photo1)
                    )
                    vh.itemView.findViewById<TextView>(
                        R.id.uname_tv
                    ).text = data.followingListItem.uname
                    vh.itemView.findViewById<TextView>(
                        R.id.description_tv
                    ).text = data.followingListItem.nickName
                    vh.itemView.findViewById<TextView>(
                        R.id.follow_tv
                    ).text = LocaleController.getString(
                        PersonalSpaceHelper.Relationship.fromValue(relation).textId)
                    // Selected when the row is not followed, so the button's look differs between
                    // the two states.
                    vh.itemView.findViewById<TextView>(
                        R.id.follow_tv
                    ).isSelected = !PersonalSpaceHelper.Relationship.isFollowing(relation)
                    vh.itemView.findViewById<TextView>(
                        R.id.follow_tv
                    ).setOnClickListener {
                        // The last argument is true when this row is not currently followed.
                        followOrUnFollowUser(data, vh, cuiE, !PersonalSpaceHelper.Relationship.isFollowing(relation))
                    }
                    vh.itemView.setOnClickListener {
                        this@FollowingFragment.presentFragment(
                            PersonalMainFragment(data.followingListItem.finalUserId()))
                    }
                    // The follow button is hidden on the signed-in user's own row.
                    vh.itemView.findViewById<TextView>(R.id.follow_tv).visibility = if (
                        !PersonalSpaceHelper.isMySelf(data.followingListItem.finalUserId())
                    ) View.VISIBLE else View.GONE
                }
            ) {}
        )

        val (ui,adapter)=KListPage.create(
            this,
            listAdapterEntries,
            { page ->
                if (PersonalSpaceHelper.isMySelf(toUserId)) {
                    // Page 1 sends an empty cursor to start from the top, and later pages send the
                    // cursor saved from the previous result; the other branch pages by number
                    // instead.
                    personaSpaceApi.getFollowingList(cursor = if (page == 1) "" else pagingResult!!.cursor)
                }else{
                    personaSpaceApi.getRelationList(
                        toUserID = toUserId,
                        type = PersonalSpaceHelper.FollowPageType.FOLLOWING.value,
                        page = page
                    )
                }
            },
            { dd :FollowListResult? ->
                if(!showColdBootDecided){
                    // A null result counts as 0, e.g. followingNum 50 and totalCount 30 shows the
                    // hint, and so does a failed first load whenever followingNum is above 0.
                    if( (dd?.totalCount?:0)<followingNum){
                        rootView.findViewById<TextView>(R.id.cold_boot_tv).visibility = View.VISIBLE

                    }
                   showColdBootDecided=true
                }
                dd?.resultList?.map {
                    FollowingVHItemData(it)
                }?: emptyList()
            },
            { res, _ ,_ ->
                val list = res?.resultList
                // The cursor comes from the last item, or is empty if the list is empty or null,
                // and hasMore is true only when the server sends 1.
                pagingResult = if(res!=null){
                    PagingResult(
                        cursor = list?.lastOrNull()?.cursor?:"",
                        hasMore = res.hasMore == 1
                    )
                }else{
                    PagingResult("")
                }
                pagingResult!!
            },
            emptyInfo = EmtpyInfo().apply {
                icon = getEmptyIconRes()
                title = LocaleController.getString(R.string.personal_people_you_follow)
                subTitle =  LocaleController.getString(R.string.personal_when_you_follow)
            },
            errorInfo = ErrorInfo().apply {
                icon = getEmptyIconRes()
                title = view.resources.getString(R.string.following_error_title)
                subTitle=""
            }
        )
        cuiE = ui
        // The second value returned by create is the list view that gets placed in the container.
        val fragmentContentView:View = adapter
        rootView.findViewById<ViewGroup>(R.id.list_container).addView(fragmentContentView)
        addUiElement(cuiE)
    }

   /**
    * Holds no view references, so the binder calls findViewById for every field each time a row
    * binds.
    */
   class FollowingVH(itemView : View) : RecyclerView.ViewHolder(itemView) {
        companion object{
            val layout = R.layout.item_following
        }
    }

    data class FollowingVHItemData(
        val followingListItem : FollowingListItem
    )
}
