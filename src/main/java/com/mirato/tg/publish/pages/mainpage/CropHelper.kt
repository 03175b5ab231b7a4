/*
 * Stateless geometry helpers for cropping media: they map rectangles through Matrix transforms,
 * build center-crop and rect-to-rect matrices, and fit or scale rectangles around a centre.
 * getFinalCropRect rescales a crop chosen on a preview into final video coordinates. getCropBitmap
 * and getImageDimensions read the image from a content Uri on Dispatchers.IO, so they must be
 * called from a coroutine. Every function depends only on its arguments.
 */
package com.mirato.tg.publish.pages.mainpage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishManageException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CropHelper {
    /**
     * 判断矩阵缩放的矩形
     */
    fun transformRect(
        width: Int,
        height: Int,
        matrix: Matrix,
    ): Rect {
        val imageRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val mappedRect = RectF().apply {
            matrix.mapRect(this, imageRect)
        }

        // 转换回整数矩形
        return Rect().apply {
            // roundOut floors left and top and ceils right and bottom, so the integer Rect covers
            // the float result; e.g. (0.4, 0.6, 10.2, 20.5) becomes (0, 0, 11, 21).
            mappedRect.roundOut(this)
        }
    }

    /**
     * ViewerRect距离渲染位置的偏移
     */
    suspend fun getCropBitmap(
        context: Context,
        uri: Uri,
        imageRect: Rect,
        viewerRect: Rect
    ): Bitmap = withContext(Dispatchers.IO) {
        // A null stream falls through to the trailing elvis and throws PublishManageException, and
        // so does a stream that cannot be decoded.
        val inputStream = context.contentResolver.openInputStream(uri)
        inputStream?.use { stream ->
            val originalBitmap = BitmapFactory.decodeStream(stream)
                ?: throw PublishManageException("Failed to CropBitmap")

            // 计算缩放比例
            val scaleX = imageRect.width().toFloat() / originalBitmap.width
            // These factors map source pixels to the on-screen imageRect size; e.g. a 2000 px wide
            // bitmap shown in a 500 px wide imageRect gives scaleX 0.25.
            val scaleY = imageRect.height().toFloat() / originalBitmap.height

            // 创建缩放矩阵
            val matrix = Matrix().apply {
                postScale(scaleX, scaleY)
                // 应用坐标偏移（关键！）
                postTranslate(-imageRect.left.toFloat(), -imageRect.top.toFloat())
            }

            // 生成缩放后的Bitmap
            val scaledBitmap = Bitmap.createBitmap(
                originalBitmap,
                0, 0,
                originalBitmap.width,
                originalBitmap.height,
                matrix,
                true // 开启抗锯齿
            )

            // Expresses the viewer window relative to the image's top-left corner on screen; e.g.
            // imageRect.left -100 and viewerRect.left 0 give a crop left of 100.
            val screenCropRect = Rect(
                viewerRect.left - imageRect.left,
                viewerRect.top - imageRect.top,
                viewerRect.right - imageRect.left,
                viewerRect.bottom - imageRect.top
            )
            // Clamping keeps the crop inside the scaled bitmap, but if the viewer lies wholly
            // outside the image the width or height is zero or negative, and createBitmap rejects
            // that with IllegalArgumentException.
            val verifiedRect = Rect(
                screenCropRect.left.coerceAtLeast(0), //处理负值
                screenCropRect.top.coerceAtLeast(0),
                screenCropRect.right.coerceAtMost(scaledBitmap.width),//防止越界
                screenCropRect.bottom.coerceAtMost(scaledBitmap.height)
            )
            // 执行裁剪
            return@withContext Bitmap.createBitmap(
                scaledBitmap,
                verifiedRect.left,
                verifiedRect.top,
                verifiedRect.width(),
                verifiedRect.height()
            )
        } ?: throw PublishManageException("Failed to CropBitmap")
    }

    /**
     * 获取图片宽高
     */
    suspend fun getImageDimensions(context: Context, uri: Uri): Pair<Int, Int> {
        return withContext(Dispatchers.IO) {
            val inputStream = context.contentResolver.openInputStream(uri)
            inputStream.use { stream ->
                val options = BitmapFactory.Options().apply {
                    // With inJustDecodeBounds, decodeStream reads only the header, returns no
                    // bitmap and fills outWidth and outHeight; if decoding fails, both are -1.
                    inJustDecodeBounds = true // 仅解码边界
                }
                BitmapFactory.decodeStream(stream, null, options)
                Pair(options.outWidth, options.outHeight)
            }
        }
    }

    /**
     * 计算相同比例下，目标矩形框(尽可能大)
     * containerRect 图片封装矩阵
     * baseRect 原始矩形框
     */
    fun calculateScaledRect(
        containerRectWidth: Int,
        containerRectHeight: Int,
        baseRect: Rect
    ): Rect {

        // containerRatio holds baseRect's width-to-height ratio, and baseRatio on the next line
        // holds the container's; the result is the largest rect with the container's ratio centred
        // inside baseRect.
        val containerRatio = baseRect.width().toFloat() / baseRect.height()

        val baseRatio = containerRectWidth.toFloat() / containerRectHeight.toFloat()
        return Rect(baseRect).apply {
            when {
                // Example: baseRect 1000x500 (ratio 2) and container 1080x1920 (0.5625) give
                // newWidth 281 and adjustX 359, so the result is 282 wide because integer division
                // leaves the odd pixel.
                containerRatio > baseRatio -> {
                    // 容器更宽，基于高度缩放
                    val newWidth = (baseRect.height() * baseRatio).toInt()
                    val adjustX = (baseRect.width() - newWidth) / 2
                    left += adjustX
                    right -= adjustX
                }
                else -> {
                    // 容器更窄，基于宽度缩放
                    val newHeight = (baseRect.width() / baseRatio).toInt()
                    val adjustY = (baseRect.height() - newHeight) / 2
                    top += adjustY
                    bottom -= adjustY
                }
            }
        }
    }

    /**
     * 将矩形按矩阵进行变换
     */
    fun transformRect(
        originRect: Rect,
        matrix: Matrix,
    ): Rect {
        val imageRect = RectF(originRect)

        val mappedRect = RectF().apply {
            matrix.mapRect(this, imageRect)
        }

        // 转换回整数矩形
        return Rect().apply {
            mappedRect.roundOut(this)
        }
    }

    /**
     * 根据Viewer 和 ImageRect 获取居中裁剪的缩放矩阵(满填充原则)
     */
    fun getMatrixScaleToCenterCrop(
        viewRect: Rect,
        imageRect: Rect,
    ): Matrix {
        val viewWidth = viewRect.width().toFloat()
        val viewHeight = viewRect.height().toFloat()
        val imageWidth = imageRect.width().toFloat()
        val imageHeight = imageRect.height().toFloat()

        return Matrix().apply {
            // Example: view 1080x1080 and image 1920x1080 take the first branch with scale 1 and
            // dx (1080-1920)/2 = -420. The offsets are relative to the view's origin;
            // viewRect.left/top and imageRect's position are not added.
            if (imageWidth / imageHeight > viewHeight.let { viewWidth / it }) {
                // 图像更宽：按高度缩放，水平方向居中
                val scale = viewHeight / imageHeight
                setScale(scale, scale)
                postTranslate((viewWidth - imageWidth * scale) / 2, 0f)
            } else {
                // 图像更高：按宽度缩放，垂直方向居中
                val scale = viewWidth / imageWidth
                setScale(scale, scale)
                postTranslate(0f, (viewHeight - imageHeight * scale) / 2)
            }
        }
    }

    /**
     * 获取缩放矩阵尺寸
     */
    fun getScaleFromMatrix(matrix: Matrix): Pair<Float, Float> {
        val values = FloatArray(9).also { matrix.getValues(it) }
        // These are the raw matrix entries; if the matrix also rotates or skews, they are not the
        // true scale factors.
        return values[Matrix.MSCALE_X] to values[Matrix.MSCALE_Y]
    }


    /**
     * 通过缩放原始矩形,原始矩形中心点不变
     */
    fun calculateScaledRect(
        originalRect: Rect,
        factor: Float,
    ): Rect {
        // 计算中心坐标
        val centerX = originalRect.centerX()
        val centerY = originalRect.centerY()

        // 计算新尺寸
        val newWidth = (originalRect.width() * factor).toInt()
        // toInt truncation and halving can shrink the result; e.g. Rect(0,0,101,101) with factor 1
        // has centre 50 and half-size 50, giving Rect(0,0,100,100).
        val newHeight = (originalRect.height() * factor).toInt()

        // 计算新边界
        val halfWidth = newWidth / 2
        val halfHeight = newHeight / 2

        return Rect(
            centerX - halfWidth, centerY - halfHeight,
            centerX + halfWidth,
            centerY + halfHeight
        )
    }

    /**
     * 计算将sourceRect映射到targetRect的变换矩阵
     */
    fun calculateTransformMatrix(sourceRect: Rect, targetRect: Rect): Matrix {
        // 将整数Rect转换为浮点RectF
        val source = RectF(sourceRect)
        val target = RectF(targetRect)

        return Matrix().apply {
            // FILL scales x and y independently, so the aspect ratio changes whenever the two
            // rects differ in shape.
            setRectToRect(source, target, Matrix.ScaleToFit.FILL)
        }
    }

    /**
     * 将预览中的裁剪矩形按比例映射到最终视频矩形中
     * previewVideoRect 预览图像缩放后的矩形
     * previewCropRect  预览裁剪后的矩形
     * finalVideoRect 最终图像的缩放后的矩形
     */
    fun getFinalCropRect(previewVideoRect: Rect, previewCropRect: Rect, finalVideoRect: Rect): Rect {
        val scaleX = finalVideoRect.width().toFloat() / previewVideoRect.width().toFloat()
        // A zero-width or zero-height preview rect makes these factors infinite or NaN.
        val scaleY = finalVideoRect.height().toFloat() / previewVideoRect.height().toFloat()

        // Takes the crop's offset from the preview video's corner, scales it, and re-anchors it at
        // finalVideoRect; e.g. preview width 540, final width 1080, crop left 100 and width 200
        // give left 200 and right 600.
        val left = (finalVideoRect.left + (previewCropRect.left - previewVideoRect.left)  *  scaleX).toInt()
        val top = (finalVideoRect.top + (previewCropRect.top - previewVideoRect.top) * scaleY).toInt()
        return Rect(
            left,
            top,
            (left + (previewCropRect.right - previewCropRect.left) * scaleX).toInt(),
            (top + (previewCropRect.bottom - previewCropRect.top) * scaleY).toInt()
        )
    }
}
