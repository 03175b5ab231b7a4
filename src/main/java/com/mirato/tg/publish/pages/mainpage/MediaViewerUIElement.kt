/*
 * Shows the selected media item as a zoomable photo, a looping video or an empty placeholder,
 * driven by each MediaViewerUIState passed to build. Each build first saves the previous photo's
 * display matrix into a per-URI map. It then compares against the stored previous state, either
 * resetting the viewers on a select-mode change or freezing a crop rectangle when the selection
 * grows to two. While that rectangle is set, later photos are sized to it and videos are scaled
 * and clipped to it, with a transform matrix recorded. setupView must run before build because it
 * assigns the lateinit views and creates the player; getAllPhotoCropInfo and cropBitmap hand the
 * crop results to publishing code.
 */
package com.mirato.tg.publish.pages.mainpage

import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner

import com.google.android.exoplayer2.player.ExoAvPlayer
import com.google.android.exoplayer2.player.IPlayerVisitor
import com.google.android.exoplayer2.player.datasource.LocalDataSource
import com.mirato.tg.publish.R
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishCenter
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishFlow
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishManageException
import com.mirato.tg.publish.pages.mainpage.publishmanage.logger
import com.vv51.base.ApplicationHolder
import com.vv51.base.mvi.BaseUiElement
import com.vv51.base.mvi.BaseViewModel
import com.vv51.ins.ui.photoview.PhotoView
import com.vv51.ins.ui.photoview.getCroppedBitmap
import com.vv51.mvbox.MediaTools

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lifecycle events arrive through onStateChanged, which drives the player, and createViewModel
 * supplies the view model that produces the states given to build.
 */
class MediaViewerUIElement(owner: ViewModelStoreOwner, rootView: View, params: Map<String, Any?>) :
    BaseUiElement<MediaViewerUIState>(owner, rootView, params) {

    /**
     * Snapshot from the previous build; while it is null (before the first build), the mode-change
     * and crop checks are skipped and cachePhotoCropInfo does nothing.
     */
    private var lastUiState: MediaViewerUIState? = null
    /**
     * Visible on-screen area of the first item, frozen when the selection count reaches two and
     * cleared only by resetViewerWhenSelectedModeChange.
     */
    private var cropRect: Rect? = null
    private lateinit var photoViewer: PhotoView
    private lateinit var videoViewerRl: RelativeLayout
    private lateinit var emptyView: View
    private lateinit var resetBtn: View

    private val dataSource by lazy { LocalDataSource() }
    private lateinit var player: ExoAvPlayer

    /**
     * Keyed by file URI, so a later entry for the same item overwrites the earlier one; photo
     * entries hold the display matrix and viewer bounds, while video entries also hold the scale
     * and crop rect.
     */
    private val mediaCropInfoMap = mutableMapOf<Uri, CropInfo>()
    /**
     * Refreshes the entry for the photo shown in the last build first, so its current zoom and pan
     * are included; the returned map is the same instance that build keeps updating.
     */
    fun getAllPhotoCropInfo(): Map<Uri, CropInfo> {
        cachePhotoCropInfo()
        return mediaCropInfoMap
    }

    companion object {

    }

    override fun setupView(elementRootView: View) {
        with(elementRootView) {
            photoViewer = findViewById(R.id.photo_viewer)
            photoViewer.scaleType = ImageView.ScaleType.CENTER_CROP
            videoViewerRl = findViewById(R.id.video_viewer)
            emptyView = findViewById(R.id.empty_view)
            resetBtn = findViewById<View>(R.id.reset_btn).apply {
                // build resets photoViewerScaleTurn to false, so the first tap after any state
                // change goes to minimumScale, the next to mediumScale, and then they alternate.
                setOnClickListener {
                    photoViewer.let {
                        it.setScale(
                            if (photoViewerScaleTurn)
                                it.mediumScale
                            else it.minimumScale
                        )
                        photoViewerScaleTurn = !photoViewerScaleTurn
                    }
                }
            }
        }
        // Runs after the lookups because the player renders into videoViewerRl.
        initPlayer(videoViewerRl)
    }

    private fun initPlayer(playerView: View) {
        // Order used here: the visitor supplies the render view, then the player is created with
        // that view's context, set to loop, attached, and given the lazy local data source.
        player = ExoAvPlayer().also { player ->
            player.setPlayerVisitor(object : IPlayerVisitor {
                override fun getView(): View {
                    return playerView
                }
            })
            player.create(playerView.context)
            player.setLoopPlay(true)
            player.attachPlayer()
            player.setPlayerDataSource(dataSource)
        }
    }

    private fun play(uri: Uri) {
        player.start(uri.toString(), 0)
    }

    override fun build(uiState: MediaViewerUIState) {
        val showState = uiState.showState
        // Also clears the reset toggle so every new state starts from the minimum-scale tap.
        photoViewerScaleTurn = false
        // Must run before the viewer switches content, because it reads the matrix of the photo
        // still displayed from the previous build.
        cachePhotoCropInfo()

        lastUiState?.let { lastUiState ->
            if (uiState.selectMode != lastUiState.selectMode) {
                // Entering or leaving multi-select drops the frozen crop and restores full-size
                // viewers.
                resetViewerWhenSelectedModeChange()
            }
            // For example, with a count going from 1 to 2 and no crop yet, the rect is measured
            // from the viewer while it still shows the first item, before this build replaces it.
            if (needDetermineCropRect(lastUiState, uiState)) {
                logger.i(
                    "lastUiState.selectedCount: ${lastUiState.selectedCount}" +
                        ",       currentUiState.selectedCount: ${uiState.selectedCount}"
                )
                cropRect = getLastMediaRectInViewer()
                logger.i("multi select mode, second item selected")
            }
        }


        when (showState) {
            MediaViewerUIState.ShowState.PHOTO_VIEWER -> {
                photoViewer.visibility = VISIBLE
                videoViewerRl.visibility = INVISIBLE
                emptyView.visibility = GONE
                // The reset button is hidden in multi-select mode, both here and in the empty
                // state.
                resetBtn.visibility =
                    if (uiState.selectMode == MediaSelectorUIState.SelectMode.MULTI) GONE else VISIBLE

                player.stop()

                // With a frozen crop, the photo is sized exactly to it with a minimum scale of 1,
                // and the aspect-based minimum scale is skipped; without one, buildPhotoViewer
                // computes that scale.
                cropRect?.let { rect ->
                    photoViewer.layoutParams.width = rect.width()
                    photoViewer.layoutParams.height = rect.height()
                    photoViewer.requestLayout()
                    photoViewer.scaleType = ImageView.ScaleType.CENTER_CROP
                    photoViewer.minimumScale = 1f

                    photoViewer.setImageURI(uiState.mediaBean?.uri)
                    logger.i("photo crop state")
                } ?: buildPhotoViewer(uiState)
            }

            MediaViewerUIState.ShowState.VIDEO_VIEWER -> {
                photoViewer.visibility = INVISIBLE
                videoViewerRl.visibility = VISIBLE
                emptyView.visibility = GONE
                resetBtn.visibility = GONE

                cropRect?.let { rect ->
                    logger.i("videoViewer  w:h: ${videoViewerRl.width}:${videoViewerRl.height}")

                    val videoInfo = MediaTools.getInstance()
                        .getVideoInfo("com/vv51/mvbox/VideoMediaInfo", uiState.mediaBean?.getFileUri()?.path)

                    // The video's pixel size and the viewer bounds give the video's on-screen
                    // rect; the matrix that CropHelper builds from the viewer rect and that rect
                    // then yields separate x and y factors.
                    val surfaceOnScreenRect = CropHelper.calculateScaledRect(
                        videoInfo.width, videoInfo.height,
                        Rect(0, 0, videoViewerRl.width, videoViewerRl.height),
                    )
                    val screenRegionRect = Rect(0, 0, videoViewerRl.width, videoViewerRl.height)
                    val scaleXY = CropHelper.getScaleFromMatrix(
                        CropHelper.getMatrixScaleToCenterCrop(screenRegionRect, surfaceOnScreenRect)
                    )
                    val scaleX = scaleXY.first
                    val scaleY = scaleXY.second

                    val targetRect = CropHelper.calculateScaledRect(surfaceOnScreenRect, scaleX)

                    // The factors go on the container's first child, and clipBounds then limits
                    // drawing to the frozen rect, so only that region of the scaled video stays
                    // visible.
                    videoViewerRl.getChildAt(0)?.scaleX = scaleX
                    videoViewerRl.getChildAt(0)?.scaleY = scaleY

                    videoViewerRl.clipBounds = rect

                    // Maps the video's full pixel rect onto targetRect; it is stored together with
                    // the viewer bounds, scaleX and crop rect for use after selection.
                    val functionMatrix = CropHelper.calculateTransformMatrix(
                        Rect(0, 0, videoInfo.width, videoInfo.height),
                        targetRect,
                    )

                    mediaCropInfoMap[uiState.mediaBean?.getFileUri()!!] =
                        CropInfo(
                            uiState.mediaBean?.getFileUri()!!,
                            functionMatrix,
                            Rect(0, 0, videoViewerRl.width, videoViewerRl.height),
                            scaleX,
                            rect
                        )

                    logger.i("video preview!  scale and crop")
                }

                // Playback starts whether or not a crop rect exists.
                uiState.mediaBean?.let { play(it.uri) }
            }

            MediaViewerUIState.ShowState.EMPTY -> {
                // The empty state also paints the photo viewer's parent with a colour resource and
                // stops the player.
                photoViewer.visibility = INVISIBLE
                (photoViewer.parent as View).setBackgroundColor(
                    ContextCompat.getColor(photoViewer.context, R.color.color_000000)
                )
                videoViewerRl.visibility = INVISIBLE
                emptyView.visibility = VISIBLE
                resetBtn.visibility =
                    if (uiState.selectMode == MediaSelectorUIState.SelectMode.MULTI) GONE else VISIBLE
                player.stop()
            }
        }

        // Stored as a copy so the next build compares against this snapshot.
        lastUiState = uiState.copy()
    }


    private var photoViewerScaleTurn = false
    /**
     * Example: a count going from 1 to 2 or from 0 to 2 with no crop gives true; 2 to 3 gives
     * false, and so does any change once cropRect is set, so the rect is frozen only once until a
     * reset.
     */
    private fun needDetermineCropRect(
        lastUiState: MediaViewerUIState,
        currentUiState: MediaViewerUIState
    ): Boolean {
        return cropRect == null
            && (lastUiState.selectedCount == 0 || lastUiState.selectedCount == 1)
            && currentUiState.selectedCount == 2
    }

    /**
     * Returns an empty Rect when there is no previous state, or when the previous item was not a
     * photo and has no file URI.
     */
    private fun getLastMediaRectInViewer(): Rect {
        var r: Rect = Rect()

        val lastUiState = lastUiState ?: return r
        if (lastUiState.showState == MediaViewerUIState.ShowState.PHOTO_VIEWER) {
            val displayRect = photoViewer.displayRect
            r = Rect()
            // Rounds the float display rect outward, then keeps only the part inside the viewer.
            // Example: display (-10.4, 0, 1090.2, 800) in a 1080x1080 viewer becomes (-11, 0,
            // 1091, 800) and then (0, 0, 1080, 800).
            displayRect.roundOut(r)
            r.intersect(Rect(0, 0, photoViewer.width, photoViewer.height))
        } else {
            // Any non-photo previous state lands here; the rect comes from the video's pixel size
            // and the viewer bounds.
            val uri = lastUiState.mediaBean?.getFileUri()
            if (uri != null) {
                val videoInfo = MediaTools.getInstance()
                    .getVideoInfo("com/vv51/mvbox/VideoMediaInfo", uri.path)
                // 选择mode为EMPTY是不可能的，进入到判断的场景为第二个视频被选中时
                r = CropHelper.calculateScaledRect(
                    videoInfo.width,
                    videoInfo.height,
                    Rect(
                        0,
                        0,
                        videoViewerRl.width,
                        videoViewerRl.height
                    ),
                )
            }
        }

        logger.i("getLastMediaRectInViewer.  r:$r")
        return r
    }

    private fun resetViewerWhenSelectedModeChange() {
        photoViewer.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        photoViewer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        photoViewer.requestLayout()

        // Skipped while the container is not laid out, because a zero-size clip would hide the
        // whole video.
        if (videoViewerRl.width != 0) {
            videoViewerRl.clipBounds = Rect(0, 0, videoViewerRl.width, videoViewerRl.height)
        }
        // Undoes the scale that the video crop path put on the first child.
        videoViewerRl.getChildAt(0)?.run { scaleX = 1f }
        videoViewerRl.getChildAt(0)?.run { scaleY = 1f }

        cropRect = null
        logger.i("reset viewer")
    }

    /**
     * Records only when the previous state showed a photo with a file URI; the stored rect is the
     * viewer's own bounds.
     */
    private fun cachePhotoCropInfo() {
        lastUiState?.let { uiState ->
            if (uiState.showState == MediaViewerUIState.ShowState.PHOTO_VIEWER) {
                uiState.mediaBean?.getFileUri()?.let {
                    val matrix = Matrix()
                    photoViewer.getDisplayMatrix(matrix)
                    val cropInfo =
                        CropInfo(
                            it,
                            matrix,
                            Rect(0, 0, photoViewer.width, photoViewer.height)
                        )
                    mediaCropInfoMap[it] = cropInfo
                }
            }
        }
    }

    private fun buildPhotoViewer(currentUiState: MediaViewerUIState) {
        val displayRegionWidth = photoViewer.width.toFloat()
        val displayRegionHeight = photoViewer.height.toFloat()
        // A zero width means layout has not happened yet, so the calculation is deferred.
        if (displayRegionWidth == 0F) {
            // Not laid out yet: wait until the viewer has a size
            photoViewer.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val width = photoViewer.width
                    val height = photoViewer.height
                    if (width != 0 && height != 0) {
                        // The listener removes itself on the first layout with a non-zero size, so
                        // the calculation runs once; layouts that still report zero keep it
                        // waiting.
                        photoViewer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        calculateAndSetPhotoViewMinScale(
                            currentUiState,
                            width.toFloat(),
                            height.toFloat()
                        )
                    }
                }
            })
        } else {
            calculateAndSetPhotoViewMinScale(
                currentUiState,
                displayRegionWidth,
                displayRegionHeight
            )
        }
    }

    private fun calculateAndSetPhotoViewMinScale(
        currentUiState: MediaViewerUIState,
        displayRegionWidth: Float,
        displayRegionHeight: Float
    ) {
        val uri = currentUiState.mediaBean?.uri ?: return
        // Image dimensions are read off the main thread; the viewer is only touched inside the
        // Main context below.
        GlobalScope.launch {
            val (imageWidth, imageHeight) = CropHelper.getImageDimensions(
                ApplicationHolder.getApplicationLike(),
                uri
            )
            logger.i("displayRegionWidth: $displayRegionWidth,  displayRegionHeight: $displayRegionHeight")
            logger.i("imageWidth: $imageWidth,  imageHeight: $imageHeight")

            // Width over height: above 1 is landscape, below 1 is portrait.
            val picRate = (imageWidth.toFloat() / imageHeight.toFloat())
            val maxViewRegionRate = 1.9F
            val minViewRegionRate = 0.8F
            // Kept only if no branch below matches.
            var minScale = 0.5F
            when {
                picRate > maxViewRegionRate -> {
                    // Example: a 1080x1080 viewer and a 4000x1000 image (ratio 4) give (1080 /
                    // 1.9) / 1080 ≈ 0.526.
                    minScale =
                        (displayRegionWidth / maxViewRegionRate) / displayRegionHeight
                }

                picRate > 1F && picRate <= maxViewRegionRate -> {
                    // Example: a 1600x1200 image in a 1080x1080 viewer gives (1080 / 1600 * 1200)
                    // / 1080 = 0.75.
                    minScale =
                        ((displayRegionWidth / imageWidth) * imageHeight) / displayRegionHeight
                }

                picRate == 1F -> {
                    minScale = 1f
                }

                picRate > minViewRegionRate && picRate < 1F -> {
                    // Example: a 900x1000 image in a 1080x1080 viewer gives (1080 / 1000 * 900) /
                    // 1080 = 0.9.
                    minScale =
                        ((displayRegionHeight / imageHeight) * imageWidth) / displayRegionWidth
                }

                picRate <= minViewRegionRate -> {
                    // The display heights cancel, so every image with a ratio of 0.8 or less gets
                    // a minimum scale of exactly 0.8.
                    minScale = (minViewRegionRate * displayRegionHeight) / displayRegionHeight
                }

                else -> {}
            }
            logger.i("SetPhotoViewMinScale minScale: $minScale")
            withContext(Dispatchers.Main) {
                // A later build may already show another item; its result is then dropped.
                if (lastUiState?.mediaBean?.uri != uri) return@withContext
                photoViewer.minimumScale = minScale
                photoViewer.setImageURI(uri)
            }
        }
    }

    override fun createViewModel(paramsMap: Map<String, Any?>): BaseViewModel<MediaViewerUIState> {
        return MediaViewerViewModel(paramsMap)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // On resume the current video is started again from the play call.
        if (event == Lifecycle.Event.ON_RESUME && currentState.showState == MediaViewerUIState.ShowState.VIDEO_VIEWER) {
            currentState.mediaBean?.let { play(it.uri) }
        }
        if (event == Lifecycle.Event.ON_PAUSE && currentState.showState == MediaViewerUIState.ShowState.VIDEO_VIEWER &&
            currentState.showState == MediaViewerUIState.ShowState.VIDEO_VIEWER
        ) {
            player.pause(true)
        }
        // After destroy the player is not recreated, so no later play or stop may follow.
        if (event == Lifecycle.Event.ON_DESTROY) {
            player.destroy()
        }
    }

    /**
     * Always crops from photoViewer, whatever is shown, and saves the bitmap through
     * PublishCenter. It returns the original file URI, the saved URI and the bitmap's full bounds.
     */
    fun cropBitmap(publishFlow: PublishFlow): Triple<Uri, Uri, Rect> {
        currentState.mediaBean?.getFileUri()?.let { originUri ->
            val bitmap = photoViewer.getCroppedBitmap()
            val uri = PublishCenter.saveCroppedPhoto(publishFlow, bitmap)

            val result =
                Triple(originUri, uri, Rect(0, 0, bitmap.width, bitmap.height))
            logger.i("cropBitmap complete! resutl: $result")
            return result
        }
        // Thrown when the current state has no media item or file URI.
        throw PublishManageException("截图时的原始uri是空")
    }

}
