/*
 * Holds what a crop needs: media Uri, display matrix, viewer rectangle, preview scale and an
 * optional final crop rectangle.
 */
package com.mirato.tg.publish.pages.mainpage

import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri

data class CropInfo(
    val mediaUri: Uri,
    val displayMatrix: Matrix, // 原始图像的缩放矩阵
    val viewerRect: Rect, // 播放窗口
    val previewScale: Float = 1f,  // 预览缩放
    val cropRect: Rect? = null, // 最终裁剪矩形
)
