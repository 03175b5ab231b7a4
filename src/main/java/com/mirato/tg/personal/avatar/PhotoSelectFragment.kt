/*
 * Lets the user browse device photos in a three-column grid, preview one in a zoomable view, crop
 * it to the circle from the crop overlay, save it as a JPEG in the cache directory and upload it.
 * loadPhoto queries media on an IO coroutine, then switches to the main thread to fill the adapter
 * and preview the first photo. Tapping a grid cell swaps the preview. cropAndUpload crops whatever
 * the preview shows at call time, so it must run after onCreateView has set up the views.
 */
package com.mirato.tg.personal.avatar

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirato.tg.live.d.block.upload.IBlockUploadManager
import com.mirato.tg.live.d.block.upload.UploadContext
import com.mirato.tg.personal.listpage.AutoBindAdapter
import com.mirato.tg.personal_space.R
import com.vv51.base.ApplicationHolder
import com.vv51.base.mvi.BaseFragment
import com.vv51.base.util.MediaUtils
import com.vv51.imageloader.ImageContentView
import com.vv51.ins.ui.photoview.CircleCropView
import com.vv51.ins.ui.photoview.PhotoView
import com.vv51.ins.ui.photoview.getCroppedBitmap
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoSelectFragment : BaseFragment() {
    private lateinit var photoView: PhotoView
    private lateinit var rootView: View
    private lateinit var rv: RecyclerView
    private lateinit var circleCropView: CircleCropView
    private lateinit var adapter: AutoBindAdapter

    /**
     * Set only when a grid cell is tapped, so the first photo that loadPhoto previews on its own
     * leaves this null.
     */
    var currentPhotoUri: Uri? = null

    class PhotoVhData(val uri: Uri)

    class PhotoVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            val layout = R.layout.item_photo
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.avatar_photo_select_fragment, container, false)
        photoView = rootView.findViewById(R.id.photo_view)
        photoView.setDisallowInterceptWhenTouch(true)
        circleCropView = rootView.findViewById(R.id.circle_crop_view)
        photoView.scaleType = ImageView.ScaleType.CENTER_CROP
        rootView.findViewById<ImageView>(R.id.reset_btn).setOnClickListener {
            // Resets rotation only; zoom and pan stay as the user left them.
            photoView.setRotationTo(0f)
        }
        rv = rootView.findViewById(R.id.rv)
        rv.layoutManager = GridLayoutManager(context, 3)
        adapter = AutoBindAdapter()
        adapter.bind(
            AutoBindAdapter.createBindEntry<PhotoVhData, PhotoVh>(PhotoVh.layout) { data, vh ->
                vh.itemView.findViewById<ImageContentView>(R.id.iv).setImageUri(data.uri)
                // A tap shows that photo in the preview and records it as the current selection.
                vh.itemView.findViewById<ImageContentView>(R.id.iv).setOnClickListener {
                    photoView.setImageURI(data.uri)
                    currentPhotoUri = data.uri
                }
            }
        )
        rv.adapter = adapter
        loadPhoto(PhotoSourceType.LIBRARY)
        return rootView
    }

    enum class PhotoSourceType {
        LIBRARY, TAKE_PHOTO
    }

    /**
     * The callback gets a null url when the upload fails, but the local file Uri in both cases, so
     * the caller can still show the cropped image. The file is named after the current time in
     * milliseconds, such as cacheDir/1234.jpeg.
     */
    fun cropAndUpload(callback: (url: String?, localUri: Uri) -> Unit) {
        // 裁剪
        val croppedBitmap = photoView.getCroppedBitmap(circleCropView.getCircle())
        // 保存
        val mSaveAvatarFile = File(ApplicationHolder.getApplicationLike().cacheDir.path + "/"
                + System.currentTimeMillis()
                + ".jpeg")
        // use closes the stream even if compress throws; 100 is the highest JPEG quality.
        FileOutputStream(mSaveAvatarFile).use { out ->
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        }
        // 上传
        val uploadContext = UploadContext(mSaveAvatarFile, 3)
        IBlockUploadManager.create()
            .startUploadAsync(uploadContext) { result ->
                if (result) {
                    // The URL is read back from the same UploadContext that was passed to
                    // startUploadAsync.
                    val fileURL = uploadContext.fileServerUrl
                    callback(fileURL, Uri.fromFile(mSaveAvatarFile))
                } else {
                    callback(null, Uri.fromFile(mSaveAvatarFile))
                }
            }
    }

    fun loadPhoto(photoSource: PhotoSourceType) {
        val appContext = requireContext().applicationContext
        // GlobalScope is not tied to the fragment, so the query can finish after the fragment has
        // gone; the check on the main thread below handles that case.
        GlobalScope.launch(Dispatchers.IO) {
            val data = MediaUtils.getPhotoMedia(appContext)
                .map {
                    PhotoVhData(it.uri)
                }
            withContext(Dispatchers.Main) {
                // Stops if the fragment was detached or its view destroyed while the query ran,
                // because rootView, photoView and the adapter would then belong to a dead view.
                if (!isAdded || view == null) return@withContext
                if (data.isNotEmpty()) {
                    rootView.findViewById<RelativeLayout>(R.id.empty_view).visibility = View.GONE
                    photoView.setImageURI(data.first().uri)
                    adapter.addData(data)
                    // Scrolling to the top puts the first cell in view, and that cell matches the
                    // photo shown in the preview.
                    rv.scrollToPosition(0)
                } else {
                    rootView.findViewById<RelativeLayout>(R.id.empty_view).visibility = View.VISIBLE
                }
            }
        }
    }
}
