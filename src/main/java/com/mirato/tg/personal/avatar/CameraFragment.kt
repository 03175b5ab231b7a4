/*
 * Shows a camera preview for taking an avatar photo, saves each shot as a JPEG in the app cache
 * directory, and lets the user preview it and then upload a downscaled copy. onCreateView binds
 * the views and onViewCreated wires the camera listener and click handlers. currentPhotoUri is the
 * shared state: it is set when a picture is saved, cleared when the preview is dismissed, and read
 * by upload. The parent AvatarEditMainFragment's title-bar end container is shown and hidden
 * together with the preview.
 */
package com.mirato.tg.personal.avatar

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.net.toFile
import com.mirato.tg.live.d.block.upload.IBlockUploadManager
import com.mirato.tg.live.d.block.upload.UploadContext
import com.mirato.tg.personal.getLogger
import com.mirato.tg.personal_space.R
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.vv51.base.ApplicationHolder
import com.vv51.base.mvi.BaseFragment
import com.vv51.imageloader.ImageContentView
import java.io.File
import java.io.FileNotFoundException

class CameraFragment : BaseFragment() {

    private lateinit var rootView: View
    private lateinit var camera: CameraView
    private lateinit var facingView: View
    private lateinit var flashView: ImageView
    private lateinit var takeView: View
    private lateinit var photoSmallView: ImageContentView
    private lateinit var preview: View
    /**
     * Mirrors camera.flash and starts at OFF; it changes only through turnFlashMode and
     * closeFlash, which also update the camera and the icon, so the three stay in step.
     */
    private var flashMode: Flash = Flash.OFF
    /**
     * Non-null only between a saved capture and dismissal of the preview; upload dereferences it
     * with !!, so callers must wait until a photo exists.
     */
    var currentPhotoUri: Uri? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.avatar_camera_fragment, container, false)
        camera = rootView.findViewById(R.id.camera_view)
        facingView = rootView.findViewById(R.id.facing_iv)
        flashView = rootView.findViewById(R.id.flash_iv)
        takeView = rootView.findViewById(R.id.take_view)
        photoSmallView = rootView.findViewById(R.id.photo_small_view)
        preview = rootView.findViewById(R.id.photo_preview)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the CameraView open and close the camera along with this fragment's lifecycle.
        camera.setLifecycleOwner(this)
        camera.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                // Naming by the current millisecond gives each capture its own file in the cache
                // directory.
                val file = File(
                    ApplicationHolder.getApplicationLike().cacheDir,
                    "${System.currentTimeMillis()}.jpeg"
                )
                // The preview and the parent's end container appear only after the picture has
                // been written to the file.
                result.toFile(file) {
                    currentPhotoUri = Uri.fromFile(it)
                    if (currentPhotoUri != null) {
                        preview.visibility = View.VISIBLE
                        preview.findViewById<ImageContentView>(R.id.photo_iv)
                            .setImageUri(currentPhotoUri)
                        (parentFragment as? AvatarEditMainFragment)?.titleBar?.endContainer?.visibility =
                            View.VISIBLE
                    }
                }
            }
        })
        facingView.setOnClickListener {
            val facing = camera.facing
            val newFacing = if (facing == Facing.FRONT) {
                Facing.BACK
            } else {
                Facing.FRONT
            }
            // The front camera has its flash button hidden and flash forced to OFF, so going back
            // to the rear camera starts with flash off.
            if (newFacing == Facing.FRONT) {
                flashView.visibility = View.GONE
                closeFlash()
            } else {
                flashView.visibility = View.VISIBLE
            }
            camera.facing = newFacing
        }

        flashView.setOnClickListener {
            turnFlashMode()
        }

        takeView.setOnClickListener {
            camera.takePicture()
        }

        // The thumbnail reopens the preview only while a capture is held.
        photoSmallView.setOnClickListener {
            if (currentPhotoUri != null) {
                preview.visibility = View.VISIBLE
                preview.findViewById<ImageContentView>(R.id.photo_iv)
                    .setImageUri(currentPhotoUri)
            }
        }

        // Tapping the preview discards the capture, so a later upload has no photo until another
        // shot is taken.
        preview.setOnClickListener {
            it.visibility = View.GONE
            currentPhotoUri = null
            (parentFragment as? AvatarEditMainFragment)?.titleBar?.endContainer?.visibility =
                View.GONE
        }
    }

    /**
     * Cycles OFF to ON to AUTO and back to OFF, changing the icon each time; any other mode leaves
     * everything unchanged.
     */
    private fun turnFlashMode() {
        when (flashMode) {
            Flash.OFF -> {
                flashMode = Flash.ON
                camera.flash = flashMode
                flashView.setImageResource(R.drawable.ui_personalspaceset_headportrait_icon_flashno_sun_nor)
            }
            Flash.ON -> {
                flashMode = Flash.AUTO
                camera.flash = flashMode
                flashView.setImageResource(R.drawable.ui_personalspaceset_headportrait_icon_flashvoluntarily_sun_nor)
            }
            Flash.AUTO -> {
                flashMode = Flash.OFF
                camera.flash = flashMode
                flashView.setImageResource(R.drawable.ui_personalspaceset_headportrait_icon_flashoff_sun_nor)
            }
            else -> {}
        }
    }

    private fun closeFlash() {
        flashMode = Flash.OFF
        camera.flash = flashMode
        flashView.setImageResource(R.drawable.ui_personalspaceset_headportrait_icon_flashoff_sun_nor)
    }

    fun upload(callback: (String?, Uri) -> Unit) {
        try {
            // The capture is downscaled to about the root view's pixel width and rewritten in
            // place, so the uploaded file and the returned Uri both point at the original capture
            // file.
            val tmpCompressFile = compressImage(currentPhotoUri!!.toFile(), rootView.width)
            val upload = UploadContext(tmpCompressFile, 3)
            // On success the callback receives the server URL, on failure null, with the local
            // file Uri in both cases; an exception thrown here is only logged, and the callback is
            // not called.
            IBlockUploadManager.create().startUploadAsync(upload) {
                if (it) {
                    callback(upload.fileServerUrl, Uri.fromFile(tmpCompressFile))
                } else {
                    callback(null, Uri.fromFile(tmpCompressFile))
                }
            }
        } catch (e: Throwable) {
            getLogger().i("拍照上传失败")
        }
    }

    @Throws(FileNotFoundException::class)
    private fun compressImage(source: File, targetWidth: Int): File {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight without
        // allocating a bitmap.
        BitmapFactory.decodeFile(source.path, options)
        val width = options.outWidth
        // Double the sample size while half the width still reaches the target width
        var inSampleSize = 1
        // Example: width 4000 and target 1080 give halfWidth 2000; 2000/1 ≥ 1080 makes the size 2,
        // then 2000/2 = 1000 < 1080 stops, so the bitmap decodes at 2000 wide; a width at or below
        // the target keeps size 1.
        if (width > targetWidth) {
            val halfWidth = width / 2
            while (halfWidth / inSampleSize >= targetWidth) {
                inSampleSize *= 2
            }
        }
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeFile(source.path, options)
        // Overwrites the source file with a JPEG at quality 80.
        source.outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it)
        }
        return source
    }
}
