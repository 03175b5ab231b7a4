/*
 * Runs the avatar picker screen: it asks for camera access, then storage access, and only once
 * storage is granted builds a title bar and a two-page pager holding a PhotoSelectFragment and a
 * CameraFragment. If storage is refused, a no-permission overlay is shown instead, with a button
 * that restarts the whole permission chain. The title bar's end button takes the photo held by the
 * visible page, starts its upload, hands the server and local Uris to the caller's callback, and
 * closes the screen. The tab listener keeps the title text, the source drop-down and the end
 * button in step with the selected page.
 */
package com.mirato.tg.personal.avatar

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.mirato.tg.personal.logger
import com.mirato.tg.personal_space.R
import com.zalsabex.loader.SkinManager
import com.vv51.base.ApplicationHolder
import com.vv51.base.dialog.DialogFactory
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.data.ItemData
import com.vv51.base.mvi.BaseFragment
import com.vv51.base.ui.snackbar.SimpleSnackbar
import com.vv51.base.ui.titlebar.TitleBar
import com.vv51.base.util.DisplayUtil
import com.vv51.base.util.PermissionUtil
import org.telegram.messenger.LocaleController
import org.telegram.ui.finishFragment

/**
 * initTab is the pager index opened first (0 is the photo library page, anything else the camera
 * page); callback receives the uploaded photo's server Uri first and its local Uri second.
 */
class AvatarEditMainFragment(
    private val initTab: Int,
    private val callback: (Uri, Uri) -> Unit
) : BaseFragment() {
    private lateinit var rootView: View

    /**
     * Filled only by initTabAndVp, in the same order as the tabs, so a tab position or pager index
     * picks the matching child fragment.
     */
    private var fragmentList: List<BaseFragment>? = null
    /**
     * Remembers the source last picked in the title drop-down, so returning to tab 0 restores its
     * matching title.
     */
    private var currentPhotoSource = PhotoSelectFragment.PhotoSourceType.LIBRARY

    /**
     * Resolved once when the fragment object is built and reused for the tab, the title and the
     * first dialog item.
     */
    private val galleryStr = LocaleController.getString(R.string.personal_gallery)

    private var viewPager: ViewPager? = null

    private var titleView: TextView? = null

    lateinit var titleBar: TitleBar

    /**
     * The two request codes let onRequestPermissionsResult tell the camera step from the storage
     * step.
     */
    private val CAMERA_PERMISSION_REQUEST_CODE = 10088
    private val READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 10089

    private var photoSelectFragment: PhotoSelectFragment? = null

    private var cameraFragment: CameraFragment? = null

    /**
     * Collects only the storage permissions not yet granted and asks for those in one request.
     * Returns true when a request was sent, meaning the result comes back later through
     * onRequestPermissionsResult, or false when nothing is missing and the caller may go on at
     * once.
     */
    private fun requestExternalStoragePermission(fragment: Fragment): Boolean {
        val requestedPermissions = ArrayList<String>()
        for (permission in PermissionUtil.getReadStorePermission()) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                requestedPermissions.add(permission)
            }
        }
        if (requestedPermissions.isNotEmpty()) {
            fragment.requestPermissions(requestedPermissions.toTypedArray(), READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE)
            return true
        }

        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the layout parameters come from the container the fragment
        // system attaches it to.
        rootView = LayoutInflater.from(context).inflate(R.layout.avatar_edit_main_page, null)

        // Starts the permission chain before the view is returned; the title bar and the pager are
        // only built once storage access is known to be granted.
        requestPermissions()

        return rootView
    }

    /**
     * Step one of the chain. When the camera is already granted it moves straight to the storage
     * step; otherwise the storage step waits for the camera result callback.
     */
    private fun requestPermissions() {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_PERMISSION_REQUEST_CODE
            )
        } else {
            checkReadExternalStoragePermission()
        }
    }

    /**
     * Builds the UI directly only when no storage request was needed; otherwise initView runs from
     * the storage result callback.
     */
    private fun checkReadExternalStoragePermission() {
        val request = requestExternalStoragePermission(this)
        if (!request) {
            initView()
        }
    }

    private fun initView() {
        initTitleBar()
        initTabAndVp()
    }

    /**
     * Only the first entry of grantResults is checked for either request code. An empty array,
     * which the platform delivers when a request is interrupted, ends the chain with neither the
     * main UI nor the overlay shown.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The camera answer does not gate anything: both a grant and a denial move on to the
        // storage check, so the gallery can still be used without the camera.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.isNotEmpty() &&
                (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[0] == PackageManager.PERMISSION_DENIED)
            ) {
                checkReadExternalStoragePermission()
            }
        } else if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            // A storage grant hides the overlay in case an earlier refusal had shown it, then
            // builds the main UI.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val noPermissionLayout = rootView.findViewById<View>(R.id.no_permission_layout)
                noPermissionLayout.visibility = View.GONE

                initView()
            } else {
                initNoPermissionView()
            }
        }
    }

    /**
     * Shows the overlay with its own close button and a retry button. The wording depends on the
     * current camera state: camera text while the camera is still refused, library text once the
     * camera is granted, because in that case storage was the refusal.
     */
    private fun initNoPermissionView() {
        val noPermissionLayout = rootView.findViewById<View>(R.id.no_permission_layout)
        noPermissionLayout.visibility = View.VISIBLE

        val noPermissionTitleBar = noPermissionLayout.findViewById<TitleBar>(R.id.title_bar)
        noPermissionTitleBar.setStartImageRes(
            if (!SkinManager.getInstance().isNightMode) TitleBar.CLOSE_ICON
            else TitleBar.CLOSE_ICON_NIGHT
        )
        noPermissionTitleBar.setStartViewClickListener {
            finishFragment()
        }

        val requestPermissionBtn = noPermissionLayout.findViewById<View>(R.id.request_permission_tv)
        // Retrying restarts from the camera step, so both permissions are asked again in the same
        // order.
        requestPermissionBtn.setOnClickListener {
            requestPermissions()
        }

        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            val noPermissionTitle = noPermissionLayout.findViewById<TextView>(R.id.no_permission_title_tv)
            noPermissionTitle.text = LocaleController.getString(R.string.personal_take_photos_with_livegram)

            val noPermissionSubTitle = noPermissionLayout.findViewById<TextView>(R.id.no_permission_subtitle_tv)
            noPermissionSubTitle.text = LocaleController.getString(R.string.personal_allow_access_to_yout_camera)

            val requestPermissionBtn = noPermissionLayout.findViewById<TextView>(R.id.request_permission_tv)
            requestPermissionBtn.text = LocaleController.getString(R.string.personal_enable_camera_access)
        } else {
            val noPermissionTitle = noPermissionLayout.findViewById<TextView>(R.id.no_permission_title_tv)
            noPermissionTitle.text = LocaleController.getString(R.string.common_ui_please_allow_access)

            val noPermissionSubTitle = noPermissionLayout.findViewById<TextView>(R.id.no_permission_subtitle_tv)
            noPermissionSubTitle.text = LocaleController.getString(R.string.common_ui_this_allows_livegram)

            val requestPermissionBtn = noPermissionLayout.findViewById<TextView>(R.id.request_permission_tv)
            requestPermissionBtn.text = LocaleController.getString(R.string.common_ui_enable_library_access)
        }
    }

    /**
     * Builds the custom title (a text view that later carries the drop-down arrow) and wires the
     * close and confirm buttons; initView calls it before initTabAndVp.
     */
    private fun initTitleBar() {
        titleView = LayoutInflater.from(rootView.context)
            .inflate(R.layout.avatar_camera_title, null) as TextView
        titleView?.apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        titleView?.text = galleryStr
        titleBar = rootView.findViewById<TitleBar>(R.id.title_bar).apply {
            setTitleGravityStart()
            setStartImageRes(
                if (!SkinManager.getInstance().isNightMode) TitleBar.CLOSE_ICON
                else TitleBar.CLOSE_ICON_NIGHT
            )
            setStartViewClickListener {
                finishFragment()
            }
            setEndImageRes(TitleBar.RETURN_ICON_REVERSE)
            // The confirm action reads fragmentList and viewPager with !!, which relies on
            // initTabAndVp having run, as initView guarantees before any click can happen.
            setEndViewClickListener {
                val fragment = fragmentList!![viewPager!!.currentItem]
                if (fragment is PhotoSelectFragment) {
                    // With no photo chosen on the current page, a snackbar on the current
                    // activity's decor view reports it and the screen stays open.
                    if (fragment.currentPhotoUri == null) {
                        SimpleSnackbar().show {
                            setView(ApplicationHolder.getCurrentActivity().window.decorView)
                            setMessage(LocaleController.getString(R.string.personal_no_media))
                        }
                    } else {
                        // The library page crops before uploading; the server URL arrives as a
                        // string and is parsed into a Uri for the callback.
                        fragment.cropAndUpload { serverUrl, localUri ->
                            callback(Uri.parse(serverUrl), localUri)
                        }

                        // The screen is closed right after the upload call returns; it does not
                        // wait for the completion lambda here.
                        finishFragment()
                    }
                } else if (fragment is CameraFragment) {
                    if (fragment.currentPhotoUri == null) {
                        SimpleSnackbar().show {
                            setView(ApplicationHolder.getCurrentActivity().window.decorView)
                            setMessage(LocaleController.getString(R.string.personal_no_media))
                        }
                    } else {
                        // The camera page uploads without a crop step, then the same callback gets
                        // the parsed server Uri and the local Uri.
                        fragment.upload { serverUrl, localUri ->
                            callback(Uri.parse(serverUrl), localUri)

                            logger.i("upload complete.  serverUrl:$serverUrl")
                        }

                        finishFragment()
                    }
                }
            }
        }

        // titleView was assigned a few lines above, so the !! holds; tapping the title opens the
        // source chooser.
        titleBar.setTitleCustomView(titleView!!)
        titleView?.setOnClickListener {
            showDialog()
        }
    }

    /**
     * Shows a two-item chooser for the library page's source. Each choice updates the title,
     * reloads the PhotoSelectFragment from that source and stores it in currentPhotoSource;
     * photoSelectFragment is non-null here because initTabAndVp has already run.
     */
    private fun showDialog() {
        val item1 = ItemData(galleryStr).apply {
            mClickAction = {
                titleView?.text = galleryStr
                PhotoSelectFragment.PhotoSourceType.LIBRARY.apply {
                    photoSelectFragment!!.loadPhoto(this)
                    currentPhotoSource = this
                }
            }
        }
        val takePhotoTag = LocaleController.getString(R.string.personal_photos)
        val item2 = ItemData(takePhotoTag).apply {
            mClickAction = {
                titleView?.text = LocaleController.getString(R.string.personal_photos)
                PhotoSelectFragment.PhotoSourceType.TAKE_PHOTO.apply {
                    photoSelectFragment!!.loadPhoto(this)
                    currentPhotoSource = this
                }
            }
        }

        // The item order in the list fixes the order shown: gallery first, then take photo.
        BaseDialogData().apply {
            mItemList = ArrayList<ItemData>().apply {
                add(item1)
                add(item2)
            }
        }.run {
            DialogFactory.showDialogA3(
                requireActivity(), this
            )
        }
    }

    /**
     * Builds the two tabs and the pager and keeps them in sync in both directions: page swipes
     * select tabs through TabLayoutOnPageChangeListener, and tab selection moves the pager through
     * the listener below.
     */
    private fun initTabAndVp() {
        val tabLayout = rootView.findViewById<TabLayout>(R.id.tab_layout)
        val view1 = LayoutInflater.from(context).inflate(R.layout.followers_tab_item, null)
        val text1 = view1?.findViewById<TextView>(R.id.text_view)
        text1?.text = galleryStr

        val view2 = LayoutInflater.from(context).inflate(R.layout.followers_tab_item, null)
        val text2 = view2?.findViewById<TextView>(R.id.text_view)
        text2?.text = LocaleController.getString(R.string.personal_photo)

        // Each tab reuses the same item layout; its text view's selected state is toggled by the
        // listener below.
        tabLayout.addTab(tabLayout.newTab().setCustomView(view1))
        tabLayout.addTab(tabLayout.newTab().setCustomView(view2))

        viewPager = rootView.findViewById<ViewPager>(R.id.view_pager)
        // Both child fragments are also kept in their own fields, so the dialog and the tab
        // listener can reach them without searching the list.
        fragmentList = arrayListOf<BaseFragment>().apply {
            photoSelectFragment = PhotoSelectFragment()
            cameraFragment = CameraFragment()
            add(photoSelectFragment!!)
            add(cameraFragment!!)
        }
        viewPager!!.adapter = AvatarPageAdapter(fragmentList!!, childFragmentManager)
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        // The drop-down arrow is set here as well as in the tab-0 branch, because the listener is
        // attached after the tabs are added, so the first tab's initial selection never reaches
        // it.
        val dropDownRes = if (!SkinManager.getInstance().isNightMode)
            R.drawable.ui_personalspaceset_icon_smalldown_sun_nor
        else
            R.drawable.ui_personalspaceset_icon_smalldown_sun_nor_night
        val dropDown = ContextCompat.getDrawable(rootView.context, dropDownRes)
        titleView!!.compoundDrawablePadding = DisplayUtil.dp2px(titleView!!.context, 10F)
        titleView?.setCompoundDrawablesWithIntrinsicBounds(null, null, dropDown, null)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager!!.currentItem = tab.position
                val text = tab.customView?.findViewById<TextView>(R.id.text_view)
                text?.isSelected = true

                // Position 0 is the library page; every other position is handled as the camera
                // page.
                when (tab.position) {
                    0 -> {
                        val dropDownRes = if (!SkinManager.getInstance().isNightMode)
                            R.drawable.ui_personalspaceset_icon_smalldown_sun_nor
                        else
                            R.drawable.ui_personalspaceset_icon_smalldown_sun_nor_night
                        val dropDown = ContextCompat.getDrawable(rootView.context, dropDownRes)
                        titleView!!.compoundDrawablePadding = DisplayUtil.dp2px(titleView!!.context, 10F)
                        titleView?.setCompoundDrawablesWithIntrinsicBounds(null, null, dropDown, null)

                        // A source other than these two leaves the title text unchanged.
                        if (currentPhotoSource == PhotoSelectFragment.PhotoSourceType.LIBRARY) {
                            titleView?.text = galleryStr
                        } else if (currentPhotoSource == PhotoSelectFragment.PhotoSourceType.TAKE_PHOTO) {
                            titleView?.text = LocaleController.getString(R.string.personal_photos)
                        }
                        // The click listener is set again because the camera branch turns off
                        // clickability, and tab 0 must be tappable again to open the chooser.
                        titleView?.isClickable = true
                        titleView?.setOnClickListener {
                            showDialog()
                        }

                        titleBar.endContainer.visibility = View.VISIBLE
                    }
                    else -> {
                        // On the camera page the title is plain text, with its drawables cleared
                        // and clicks turned off, so the source chooser can't open there.
                        titleView?.text = LocaleController.getString(R.string.personal_photo)
                        titleView?.setCompoundDrawables(null, null, null, null)
                        titleView?.isClickable = false

                        // The confirm button shows only if the camera page already holds a photo;
                        // this is checked when the tab is selected, not when a photo is taken
                        // later.
                        val endView = titleBar.endContainer
                        endView.visibility = if (cameraFragment!!.currentPhotoUri == null) View.GONE else View.VISIBLE
                    }
                }
            }

            // Clears the selected look of the tab being left so only one tab text shows as
            // selected.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val text = tab.customView?.findViewById<TextView>(R.id.text_view)
                text?.isSelected = false
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // Jumps without animation; the page change listener then selects the matching tab. For
        // initTab 0 nothing changes, since tab 0 is already selected.
        viewPager?.setCurrentItem(initTab, false)
    }
}
