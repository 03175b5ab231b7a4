/*
 * Hosts the screen for starting a new post: it first checks storage read permission, and only
 * after it is granted does it show the media picker and viewer and wire the title bar's end
 * button. Pressing that button runs publishNextStep on an IO coroutine while a loading overlay
 * covers the disabled container. That step builds a publish flow from the selected media and
 * applies the crop results, then backs up the media, makes a cover and opens the caption fragment
 * on the main thread. If permission is denied, a fallback layout offers to ask again, and
 * destroying the fragment clears data-only publish flows in PublishCenter.
 */
package com.mirato.tg.publish.pages.mainpage

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.mirato.tg.publish.R
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishCenter
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishManageException
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishMediaItemInfo
import com.zalsabex.loader.SkinManager
import com.vv51.base.ui.snackbar.SimpleSnackbar
import com.vv51.base.ui.titlebar.TitleBar
import com.vv51.base.util.PermissionUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.telegram.messenger.LocaleController
import org.telegram.ui.ActionBar.BaseTgFragment

/**
 * Registered with ARouter under this path as an IProvider; init is the provider hook and does
 * nothing here.
 */
@Route(path = "/publish/main_fragment", name = "发布首页")
class PublishMainFragment : BaseTgFragment(), IProvider {
    /**
     * Assigned in onCreateView, and every later method dereferences it with !!, so they must run
     * after onCreateView.
     */
    private var rootView: View? = null
    private var titleBar: TitleBar? = null

    /**
     * Both UI elements are created only in initUiElement, which runs only once permission is
     * granted, the same branch that attaches the end button listener that reads them.
     */
    private var mediaSelectorUIElement: MediaSelectorUIElement? = null
    private var mediaViewerUIElement: MediaViewerUIElement? = null

    companion object {
        /**
         * Passed to requestPermissions and matched in onRequestPermissionsResultFragment; other
         * request codes only reach super.
         */
        const val REQUEST_PERMISSION_CODE = 10086
    }

    /**
     * Collects each permission in readStorePermission that is not yet granted and asks only for
     * those. Returns true when a request was launched and false when all are already granted, so
     * an empty permission list also gives false.
     */
    private fun requestExternalStoragePermission(): Boolean {
        var needRequestPermission = false
        val permissionList: MutableList<String> = arrayListOf()
        val permission = PermissionUtil.readStorePermission
        for (item in permission) {
            val granted = ContextCompat.checkSelfPermission(context, item)
            if (granted != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(item)
                needRequestPermission = true
            }
        }
        if (needRequestPermission) {
            // 没有相册权限，展示权限申请弹窗
            ActivityCompat.requestPermissions(
                parentActivity,
                permissionList.toTypedArray(),
                REQUEST_PERMISSION_CODE
            )
        }
        return needRequestPermission
    }

    override fun onCreateView(context: Context): View? {
        val inflater = LayoutInflater.from(context)
        // Inflated with a null parent; the returned view is what the fragment base class shows.
        rootView = inflater.inflate(R.layout.publish_main_page, null)
        titleBar = rootView!!.findViewById(R.id.title_bar)
        // Inside this lambda the receiver is the TitleBar, hence the local alias.
        titleBar!!.setTitle(LocaleController.getString(R.string.publish_new_post)) {
            val titleBar = this
            titleBar.setTitleGravityStart()
            // 设置左图标
            val skinManager = SkinManager.getInstance()
            if (!skinManager.isNightMode) {
                titleBar.setStartImageRes(TitleBar.CLOSE_ICON)
            } else {
                titleBar.setStartImageRes(TitleBar.CLOSE_ICON_NIGHT)
            }
            // 设置右图标
            titleBar.setEndImageRes(TitleBar.RETURN_ICON_REVERSE)

            // 设置titleBar点击事件
            titleBar.setStartViewClickListener {
                finishFragment()
            }
        }
        // Must follow the inflate above, because requestPermissions reads rootView and reveals the
        // content at once when permission is already held.
        requestPermissions()
        return rootView
    }

    private fun setupTitlebar(view: View) {
        titleBar!!.setEndViewClickListener {
            // The overlay is shown and the container disabled before the coroutine starts. The
            // restore step follows the try, so it runs after a normal return, including the
            // empty-selection return, and after a caught PublishManageException.
            view.findViewById<RelativeLayout>(R.id.loading_view).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.container).isEnabled = false

            GlobalScope.launch(Dispatchers.IO) {
                try {
                    publishNextStep()
                } catch (e: PublishManageException) {
                    withContext(Dispatchers.Main) {
                        SimpleSnackbar().show {
                            setView(view)
                            setMessage(e.message)
                        }
                    }
                }
                withContext(Dispatchers.Main) {
                    view.findViewById<RelativeLayout>(R.id.loading_view).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.container).isEnabled = true
                }
            }
        }
    }

    /**
     * Runs on the IO dispatcher, and every UI call inside it switches to Main.
     */
    suspend fun publishNextStep() {
        val selectedMediaList = mediaSelectorUIElement!!.getSelectedMedia()
        // An empty selection shows a snackbar and returns before any publish flow is created.
        if (selectedMediaList.isEmpty()) {
            withContext(Dispatchers.Main) {
                SimpleSnackbar().show {
                    setView(rootView!!)
                    setMessage(LocaleController.getString(R.string.publish_no_media))
                }
            }
            return
        }
        val publishFlow = PublishCenter.createPublishFlow(selectedMediaList)
        // Index 0 is enough here because in single-select mode the list holds one item.
        if (!mediaSelectorUIElement!!.isMultiSelect()
            && selectedMediaList[0].mediaType == PublishMediaItemInfo.MediaType.PHOTO
        ) {
            // 单选图片
            val cropImageResult = mediaViewerUIElement!!.cropBitmap(publishFlow)
            val postMediaInfo =
                publishFlow.onePost.mediaList.find { it.localUri == cropImageResult.first }
            postMediaInfo?.let {
                it.localUri = cropImageResult.second
                it.width = cropImageResult.third.width()
                it.height = cropImageResult.third.height()
            }
        } else {
            // 多选图片或多选视频
            // 处理图片数据
            val selectedPhotoList = mediaViewerUIElement!!.getAllPhotoCropInfo().values.filter { pho ->
                selectedMediaList.filter { it.mediaType == PublishMediaItemInfo.MediaType.PHOTO }
                    .any { it.localUri == pho.mediaUri }
            }
            selectedPhotoList.forEach {
                // For each photo, the display matrix is mapped onto the image's real pixel size to
                // get the crop rectangle; the bitmap is cut, saved through PublishCenter, and the
                // post item then takes the saved uri and the bitmap's size.
                val imageDimension = CropHelper.getImageDimensions(context, it.mediaUri)
                val cropRect =
                    CropHelper.transformRect(imageDimension.first, imageDimension.second, it.displayMatrix)
                val bitmap = CropHelper.getCropBitmap(context, it.mediaUri, cropRect, it.viewerRect)
                val savedUri = PublishCenter.saveCroppedPhoto(publishFlow, bitmap!!)
                // The item is looked up by its original uri before that uri is replaced, so each
                // item is matched once.
                val postMediaInfo = publishFlow.onePost.mediaList.find { cli -> cli.localUri == it.mediaUri }
                postMediaInfo?.let { p ->
                    p.localUri = savedUri
                    p.width = bitmap.width
                    p.height = bitmap.height
                }
            }
            // 处理视频数据
            val selectedVideoList = mediaViewerUIElement!!.getAllPhotoCropInfo().values.filter { video ->
                selectedMediaList.filter { it.mediaType == PublishMediaItemInfo.MediaType.VIDEO }
                    .any { it.localUri == video.mediaUri }
            }
            selectedVideoList.forEach {
                val postMediaInfo = publishFlow.onePost.mediaList.find { cli -> cli.localUri == it.mediaUri }
                postMediaInfo?.let { p ->
                    p.cropInfo = it
                }
            }
        }
        // Runs after every local uri has been switched to its cropped result, so the backup and
        // the cover use the final media.
        PublishCenter.backupPublishFlowMedia(publishFlow)
        // 生成一个封面图
        publishFlow.makeCover()
        withContext(Dispatchers.Main) {
            presentFragment(PublishWriteCaptionFragment(this@PublishMainFragment, publishFlow))
        }
    }

    private fun initUiElement(view: View) {
        val viewerContainer = view.findViewById<View>(R.id.viewer_container)
        // Created before the selector and registered through addUiElement; both are given an empty
        // map.
        mediaViewerUIElement = MediaViewerUIElement(this, viewerContainer, emptyMap())
        addUiElement(mediaViewerUIElement!!)
        val mediaList = view.findViewById<View>(R.id.media_list)
        mediaSelectorUIElement = MediaSelectorUIElement(this, mediaList, emptyMap())
        addUiElement(mediaSelectorUIElement!!)
    }

    private fun requestPermissions() {
        // When permission is still missing, the layout stays as inflated until the result callback
        // decides what to show.
        if (!requestExternalStoragePermission()) {
            rootView!!.findViewById<LinearLayout>(R.id.container).visibility = View.VISIBLE
            rootView!!.findViewById<LinearLayout>(R.id.no_permission_layout).visibility = View.GONE
            setupTitlebar(rootView!!)
            initUiElement(rootView!!)
        }
    }

    override fun onRequestPermissionsResultFragment(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        when (requestCode) {
            REQUEST_PERMISSION_CODE -> {
                // Only the first grant result is checked; a null or empty array counts as denied.
                if (grantResults != null && grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 已获取权限
                    rootView!!.findViewById<LinearLayout>(R.id.container).visibility = View.VISIBLE
                    rootView!!.findViewById<LinearLayout>(R.id.no_permission_layout).visibility = View.GONE
                    setupTitlebar(rootView!!)
                    initUiElement(rootView!!)
                } else {
                    // 拒绝相册权限，引导用户手动开启
                    rootView!!.findViewById<LinearLayout>(R.id.container).visibility = View.GONE
                    val noPermissionLayout = rootView!!.findViewById<LinearLayout>(R.id.no_permission_layout)
                    noPermissionLayout.visibility = View.VISIBLE
                    // The fallback layout has its own title bar, which always uses the day close
                    // icon.
                    val titleBar: TitleBar = noPermissionLayout.findViewById(R.id.title_bar)
                    titleBar.setStartImageRes(TitleBar.CLOSE_ICON)
                    titleBar.setStartViewClickListener {
                        finishFragment()
                    }

                    noPermissionLayout.findViewById<TextView>(R.id.request_permission_tv).setOnClickListener {
                        // Asks again; if permission was granted in the meantime, the content is
                        // revealed at once without another callback.
                        requestPermissions()
                    }
                }
            }
        }
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults)
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // Runs after the base cleanup and drops the publish flows that PublishCenter holds as data
        // only when the screen goes away.
        PublishCenter.removeAllOnlyDataReadyPublishFlow()
    }

    override fun init(context: Context?) {

    }
}
