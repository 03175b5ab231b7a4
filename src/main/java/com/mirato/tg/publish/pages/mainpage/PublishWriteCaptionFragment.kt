/*
 * Shows the caption-writing screen for a post being published, and picks one of two layouts
 * depending on whether the post is a single video. Publishing copies the EditText text into the
 * shared PublishFlow, switches the host activity to its home tab, and starts the flow. It then
 * removes both this fragment and its parent from the stack. Tapping the cover opens an in-page
 * ViewPager2 preview of the post's media list. When the page is destroyed, a flow still in
 * DATA_READY is dropped from PublishCenter.
 */
package com.mirato.tg.publish.pages.mainpage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.mirato.tg.publish.R
import com.mirato.tg.publish.pages.mainpage.publishmanage.PostType
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishCenter
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishFlow
import com.zalsabex.loader.SkinManager
import com.vv51.base.ApplicationHolder
import com.vv51.base.ui.titlebar.TitleBar
import com.vv51.base.util.KeyBoardListenerHelper
import com.vv51.imageloader.ImageContentView

import org.telegram.messenger.LocaleController
import org.telegram.ui.ActionBar.BaseTgFragment
import org.telegram.ui.LaunchActivity

/**
 * 写描述页面
 *
 * @param partentFragment 父级 fragment, 用于移除自身
 * @param publishFlow 当前编写描述状态对象
 */
@Route(path = "/publish/write_caption", name = "发布写描述页")
class PublishWriteCaptionFragment(
    private val partentFragment: BaseTgFragment,
    private val publishFlow: PublishFlow
) :
    BaseTgFragment(), IProvider {
    private lateinit var rootView: View
    private lateinit var viewPager: ViewPager2

    /**
     * Scroll view height measured once, in the global layout listener. The keyboard listener sizes
     * the scroll view from it: for example 1200 px with a 500 px keyboard gives 700 px.
     */
    private var scrollViewHeight = 0

    override fun onCreateView(context: Context): View? {
        val layout =
            if (publishFlow.onePost.postType != PostType.SINGLE_VIDEO) {
                R.layout.publish_write_caption_page_1
            } else {
                R.layout.publish_write_caption_page_2
            }
        val from = LayoutInflater.from(context)
        rootView = from.inflate(layout, null)

        // Only the single-video layout resizes its scroll view around the soft keyboard.
        if (layout == R.layout.publish_write_caption_page_2) {
            val helper = KeyBoardListenerHelper(ApplicationHolder.getCurrentActivity())
            helper.setOnKeyBoardChangeListener { isShow, keyboardHeight ->
                if (isShow) {
                    rootView.findViewById<ScrollView>(R.id.scroll_view).layoutParams.height =
                        scrollViewHeight - keyboardHeight
                    val p = rootView.findViewById<ScrollView>(R.id.scroll_view).layoutParams as LinearLayout.LayoutParams
                    // With the weight at zero, the LinearLayout uses the explicit height set above
                    // instead of sharing out leftover space.
                    p.weight = 0f
                    rootView.findViewById<ScrollView>(R.id.scroll_view).requestLayout()

                } else {
                    rootView.findViewById<ScrollView>(R.id.scroll_view).layoutParams.height =
                        scrollViewHeight
                    rootView.findViewById<ScrollView>(R.id.scroll_view).requestLayout()

                }

            }
            rootView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val width: Int = rootView.width
                    val height: Int = rootView.height
                    if (height > 0) {
                        // The listener removes itself after the first pass with a non-zero height,
                        // so the measurement happens once. Pinning the root to those pixel sizes
                        // keeps later layout passes at that size.
                        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        rootView.layoutParams.width = width
                        rootView.layoutParams.height = height
                        scrollViewHeight = rootView.findViewById<ScrollView>(R.id.scroll_view).height
                        rootView.requestLayout()
                    }
                }
            })
        } else {
            // The icon shows only when the post has more than one media item.
            rootView.findViewById<ImageView>(R.id.icon_iv).visibility = if (publishFlow.onePost.mediaList.size > 1) View.VISIBLE else View.GONE
        }
        initView(rootView)
        return rootView
    }

    private fun initView(view: View) {
        // Only non-single-video posts get the checkmark that publishes. In the single-video
        // layout, publishing goes through the optional R.id.btn found below.
        view.findViewById<TitleBar>(R.id.title_bar).setTitle(LocaleController.getString(R.string.publish_new_post)) {
            //初始化样式
            setTitleGravityStart()
            if (!SkinManager.getInstance().isNightMode) {
                setStartImageRes(TitleBar.RETURN_ICON)
            } else {
                setStartImageRes(TitleBar.RETURN_ICON_NIGHT)
            }
            setStartViewClickListener {
                finishFragment()
            }
            if (publishFlow.onePost.postType != PostType.SINGLE_VIDEO) {
                setEndImageRes(TitleBar.CHECKMARK_ICON_HIGHLIGHT)
                setEndViewClickListener {
                    publish()
                }
            }
        }

        //第一帧设置
        view.findViewById<ImageContentView?>(R.id.iv)?.let {
            // The cover may be null, in which case a null URI is passed to the image view.
            it.setImageUri(publishFlow.onePost.cover?.localUri)
            it.setOnClickListener {
                showPreview(view)
            }
        }

        view.findViewById<View?>(R.id.btn)?.let {
            it.setOnClickListener {
                publish()
            }
        }
    }


    private fun publish() {
        // The caption is stored before publish() so that the flow carries it. The parent is
        // removed only after this fragment.
        publishFlow.setCaption(rootView.findViewById<EditText>(R.id.et).text.toString())
        (ApplicationHolder.getCurrentActivity() as? LaunchActivity)?.gotoHomeTab()
        publishFlow.publish()
        removeSelfFromStack()
        partentFragment.removeSelfFromStack()
    }

    /**
     * Hides the keyboard and clears focus before the preview covers the page. Each call builds a
     * new ViewPager2, and the field keeps only the latest one.
     */
    private fun showPreview(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
        view.findViewById<EditText>(R.id.et).clearFocus()
        val container = view.findViewById<ViewGroup>(R.id.preview_container)
        viewPager = ViewPager2(context)
        (container.parent as View).visibility = View.VISIBLE
        (container.parent as View).setOnClickListener {
            // Tapping outside closes the preview. It removes the pager and drops its adapter so
            // the pages' views are released.
            container.removeAllViews()
            (container.parent as View).visibility = View.GONE
            viewPager.adapter = null
        }
        viewPager.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Keeps up to two pages on each side of the current one alive, so neighbouring pages stay
        // bound while swiping.
        viewPager.setOffscreenPageLimit(2)
        viewPager.adapter = PreviewAdapter(viewPager, publishFlow.onePost.mediaList)
        container.addView(viewPager)
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // A flow still in DATA_READY is removed from PublishCenter. Flows in any other state stay
        // registered.
        if (publishFlow.publishState == PublishFlow.PublishState.DATA_READY) {
            PublishCenter.removePublishFlow(publishFlow)
        }
        // viewPager is assigned only once the preview has been opened, so it may never be
        // initialized.
        if (::viewPager.isInitialized) {
            viewPager.adapter = null
        }
    }

    /**
     * Required by IProvider; there is nothing to set up here.
     */
    override fun init(context: Context?) {
    }

}
