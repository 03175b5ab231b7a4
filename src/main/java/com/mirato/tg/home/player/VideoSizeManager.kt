/*
 * Sizes a media container's layout params from a PostFile's pixel dimensions and the screen size,
 * then writes them back to the view. setVideoSize sets width and height, and setHeight sets only
 * height. Both fall back to a fixed size when the file reports a zero width or height.
 */
package com.mirato.tg.home.player

import android.view.View
import com.vv51.base.data.PostFile
import com.vv51.base.util.ViewUtil

object VideoSizeManager {

    fun setVideoSize(container: View, postFile: PostFile) {
        val mediaParams = container.layoutParams
        val screenWidth = ViewUtil.getScreenWidth(container.context)
        val screenHeight = ViewUtil.getScreenHeight(container.context)

        if (isInValidFile(postFile)) {
            mediaParams.width = screenWidth
            mediaParams.height = screenHeight
            container.layoutParams = mediaParams
            return
        }

        // 9 / 16.0f is float division, giving 0.5625. Scaling keeps proportions only when both the
        // screen and the file are this narrow or narrower.
        val maxRatio = 9 / 16.0f
        val screenRatio = screenWidth / 1.0f / screenHeight
        val fileRatio = postFile.width / 1.0f / postFile.height
        if (screenRatio <= maxRatio && fileRatio <= maxRatio) {
            //图片宽高比大于屏幕宽高比，则以竖向充满屏幕，超出的横向部分不显示
            if (screenRatio < fileRatio) {
                // For example, a 1080x2400 screen (ratio 0.45) and a 720x1280 file (ratio 0.5625)
                // give width 720*2400/1280 = 1350 and height 2400.
                mediaParams.width = (postFile.width * screenHeight / 1.0f / postFile.height).toInt()
                mediaParams.height = screenHeight
            } else {
                mediaParams.width = screenWidth
                mediaParams.height = (screenWidth * postFile.height / 1.0f / postFile.width).toInt()
            }
        } else {
            //屏幕或图片宽高比超出9:16时，直接充满屏幕
            mediaParams.width = screenWidth
            mediaParams.height = screenHeight
        }
        container.layoutParams = mediaParams
    }

    fun setHeight(container: View, postFile: PostFile, height: Int) {
        val mediaParams = container.layoutParams

        if (isInValidFile(postFile)) {
            mediaParams.height = height
            container.layoutParams = mediaParams
            return
        }

        val screenWidth = ViewUtil.getScreenWidth(container.context)
        val scaledHeight = screenWidth * postFile.height / 1.0f / postFile.width
        // Keeps the larger of the width-scaled height and the given height. For example, a
        // 1080-wide screen and a 1920x1080 file scale to 607, so a given height of 800 is used.
        if (scaledHeight > height) {
            mediaParams.height = scaledHeight.toInt()
        } else {
            mediaParams.height = height
        }
        container.layoutParams = mediaParams
    }

    private fun isInValidFile(postFile: PostFile?) = postFile?.width == 0 || postFile?.height == 0
}
