/*
 * Shows one user's posts in a three-column grid and opens a tapped post in a feed page.
 * onCreateView inflates the layout and keeps its root. onViewCreated needs that root to build the
 * PostListUIElement that loads the posts. The grid's bind callback draws each cover and its type
 * badge. A tap copies every loaded post into ElementData, wraps the copies in
 * PersonalSpacePostDataService starting at the tapped position, and presents the feed fragment
 * resolved from a route path.
 */
package com.mirato.tg.personal

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obleria.BasePageDataService
import com.mirato.tg.personal.listpage.AutoBindAdapter
import com.mirato.tg.personal_space.R
import com.vv51.base.ApplicationHolder
import com.vv51.base.IDataServiceBinder
import com.vv51.base.data.ElementData
import com.vv51.base.data.PostType
import com.vv51.base.mvi.BaseFragment
import com.vv51.imageloader.ImageContentView
import org.telegram.ui.ActionBar.BaseTgFragment
import org.telegram.ui.ActionBar.getFragment
import org.telegram.ui.LaunchActivity
import org.telegram.ui.TelegramActivity

class PostFragment(val userId: Long) : BaseFragment() {
    private var rv: RecyclerView? = null
    private var rootView: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv = view.findViewById(R.id.rv)
        val gridLayoutManager = GridLayoutManager(view.context, 3)
        // The click handler captures this variable, but it is only assigned after the adapter is
        // built, so the handler reads it at tap time rather than at bind time.
        var uiElement: PostListUIElement? = null
        rv?.layoutManager = gridLayoutManager
        val adapter = AutoBindAdapter.createBindEntry<PersonaSpacePost, PersonalSpacePostVH>(
            PersonalSpacePostVH.layout,
            { data, vh ->
                vh.itemView.findViewById<ImageContentView>(R.id.icv)
                    .setImageUri(Uri.parse(data.post.cover))

                // Post type 1 gets the video badge and types 3 and 4 get the atlas badge; any
                // other type gets 0, which clears the badge background.
                val tagRes = when (data.post.postType) {
                    1 -> R.drawable.ui_personalspace_icon_video_small_nor
                    3, 4 -> R.drawable.ui_personalspace_icon_atlas_small_nor
                    else -> 0
                }
                vh.itemView.findViewById<ImageView>(R.id.iv)
                    .setBackgroundResource(tagRes)
                // Items whose insPostId is 0 get no click listener, so tapping them does not open
                // the feed.
                if (data.post.insPostId != 0L) {
                    vh.itemView.setOnClickListener {
                        val elementDataList = uiElement?.getDataList<PersonaSpacePost>()?.map {
                            val post = ElementData()
                            post.post = (it as PersonaSpacePost).post
                            post
                        }
                        val service: BasePageDataService<ElementData> = PersonalSpacePostDataService(
                            elementDataList ?: emptyList(),
                            userId,
                            PostType.ALL.value
                        )
                        // adapterPosition makes the feed start at the tapped item; for example,
                        // tapping the fifth cell gives enterIndex 4.
                        service.enterIndex = vh.adapterPosition
                        // The follow button is only offered for users not yet followed and not the current user
                        val isAvoidHisSpace = if (PersonalSpaceHelper.Relationship.isFollowing(
                                (parentFragment as PersonalMainFragment).spaceUserResult?.relationType
                                    ?: PersonalSpaceHelper.Relationship.NONE.value
                            )) {
                            false
                        } else {
                            !PersonalSpaceHelper.isMySelf(userId)
                        }
                        // isAvoidHisSpace is passed as the showFollow query value. The
                        // parentFragment cast above throws unless this fragment sits inside a
                        // PersonalMainFragment, and a missing relationType counts as NONE.
                        val path = "/home/feed?title=Posts&userId=$userId&showFollow=$isAvoidHisSpace"
                        // The resolved fragment is cast to both IDataServiceBinder and
                        // BaseTgFragment, so it must be both.
                        val fragment = getFragment(path, requireContext()) as IDataServiceBinder
                        fragment.bindDataService(service)
                        // When the current activity is not a LaunchActivity, the as? cast yields
                        // null and nothing is presented.
                        val activity: TelegramActivity? = ApplicationHolder.getCurrentActivity() as? LaunchActivity
                        activity?.presentFragment(fragment as BaseTgFragment)
                    }
                }

            })
        val bindEntryList: List<AutoBindAdapter.BindEntry<*, *>> = listOf(
            adapter
        )
        // rootView was set in onCreateView, which Android calls before onViewCreated. A postType
        // of 0 makes the element fill the list with 15 post placeholders.
        val element = PostListUIElement(bindEntryList, this, rootView!!, mapOf("userId" to userId, "postType" to 0))
        uiElement = element
        addUiElement(element)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.post_fragment, container, false)
        rootView = view
        return view
    }
}
