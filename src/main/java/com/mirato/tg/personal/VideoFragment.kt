/*
 * Shows one user's video posts as a three-column grid of cover images, whose data a
 * PostListUIElement loads with the user id and a post type. Tapping a cover opens a routed page
 * bound to a data service that holds the loaded list and the tapped position. onCreateView sets
 * rootView and onViewCreated hands it to the element, so this order is needed.
 */
package com.mirato.tg.personal

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirato.tg.personal.listpage.AutoBindAdapter
import com.mirato.tg.personal_space.R
import com.vv51.base.ApplicationHolder
import com.vv51.base.IDataServiceBinder
import com.vv51.base.data.ElementData
import com.vv51.base.data.PostType
import com.vv51.base.mvi.BaseFragment
import com.vv51.imageloader.ImageContentView
import kotlin.jvm.internal.Ref
import org.telegram.ui.ActionBar.BaseTgFragment
import org.telegram.ui.ActionBar.getFragment
import org.telegram.ui.LaunchActivity

class VideoFragment(
    private val userId: Long
) : BaseFragment() {

    private lateinit var rootView: View
    private lateinit var rv: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.video_fragment, container,false).also {
            rootView = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv = view.findViewById(R.id.rv)
        val gridLayoutManager = GridLayoutManager(view.context, 3)
        rv.layoutManager = gridLayoutManager

        // Starts empty because the bind entry's click handler captures it before the element is
        // built; by the time a click happens, it holds the element.
        val uiElement = Ref.ObjectRef<PostListUIElement>()
        val bindEntry = AutoBindAdapter.createBindEntry<PersonaSpaceVideo, PersonalSpaceVideoVH>(
            PersonalSpaceVideoVH.layout
        ) { data: PersonaSpaceVideo, holder: PersonalSpaceVideoVH ->
            val imageContentView = holder.itemView.findViewById<ImageContentView>(R.id.icv)
            imageContentView.setImageUri(Uri.parse(data.post.cover))
            holder.itemView.setOnClickListener {
                // Copies the whole loaded list on each click, so the opened page can move across
                // all videos; if the element is unset, the list is empty.
                val itemData = uiElement.element?.getDataList<PersonaSpaceVideo>()?.map {
                    ElementData().apply { post = it.post }
                }
                val dataService =
                    PersonalSpacePostDataService(itemData ?: emptyList(), userId, PostType.VIDEO.value).apply {
                        // The page starts at the tapped cell, for example the fourth cover gives
                        // 3.
                        enterIndex = holder.adapterPosition
                    }

                // Nothing is presented when the current activity is not a LaunchActivity.
                getFragment<BaseTgFragment>("/home/page_group?title=Videos", requireContext()).apply {
                    (this as IDataServiceBinder).bindDataService(dataService)
                    (ApplicationHolder.getCurrentActivity() as? LaunchActivity)?.presentFragment(this as BaseTgFragment)
                }
            }
        }

        val params = mapOf("userId" to userId, "postType" to 1)
        uiElement.element = PostListUIElement(listOf(bindEntry), this, rootView, params)
        addUiElement(uiElement.element)
    }

}
