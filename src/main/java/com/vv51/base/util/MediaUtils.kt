/*
 * Loads the device's shared images and videos from MediaStore and turns each row into a MediaBean.
 * getPhotoMedia and getVideoMedia each run one query sorted by DATE_MODIFIED, newest first. Each
 * skips rows whose path is empty, whose file is missing on disk, or whose file is zero bytes long,
 * and builds a content URI through getMediaUri. getAllMedia joins both lists and sorts them again
 * by modifyTime, so photos and videos interleave in one descending order. Nothing is cached, so
 * every call queries the content resolver again.
 */
package com.vv51.base.util

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.vv51.base.util.MediaBean.MediaType
import java.io.File

object MediaUtils {

    /**
     * Rows are appended in cursor order, so the result keeps the query's newest-modified-first
     * order; a null cursor or an empty table gives an empty list.
     */
    fun getPhotoMedia(context: Context): List<MediaBean> {
        val mediaList = mutableListOf<MediaBean>()

        // Each getColumnIndex lookup below reads a column listed in this projection.
        val projection = arrayOf(
            MediaStore.Images.Media._ID,               // 媒体ID
            MediaStore.Images.Media.DATA,              // 文件路径
            MediaStore.Images.Media.DISPLAY_NAME,      // 文件名
            MediaStore.Images.Media.SIZE,              // 文件大小
            MediaStore.Images.Media.DATE_ADDED,        // 添加时间
            MediaStore.Images.Media.DATE_MODIFIED,     // 修改时间
            MediaStore.Images.Media.WIDTH,             // 宽度
            MediaStore.Images.Media.HEIGHT,            // 高度
        )

        // Null selection and selection arguments return every row of the external images table;
        // filtering happens afterwards in the loop.
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            "${MediaStore.Images.Media.DATE_MODIFIED} desc"
        )

        // use closes the cursor when the block ends, including when reading a row throws.
        cursor?.use {
            while (it.moveToNext()) {
                val path = it.getString(it.getColumnIndex(MediaStore.Images.Media.DATA))
                if (TextUtils.isEmpty(path)) continue
                val file = File(path)
                // Only files that exist now and are non-empty are kept, so stale index rows and
                // zero-byte files never reach the list; this check costs one filesystem lookup per
                // row.
                if (file.exists() && file.length() > 0) {
                    val id = it.getLong(it.getColumnIndex(MediaStore.Images.Media._ID))
                    val name = it.getString(it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
                    val size = it.getLong(it.getColumnIndex(MediaStore.Images.Media.SIZE))
                    val timeAdd = it.getLong(it.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))
                    val timeModify = it.getLong(it.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))
                    val width = it.getInt(it.getColumnIndex(MediaStore.Images.Media.WIDTH))
                    val height = it.getInt(it.getColumnIndex(MediaStore.Images.Media.HEIGHT))
                    // Still images have no duration, so the bean gets 0 in that slot.
                    val duration = 0L
                    val type = MediaType.PHOTO
                    val uri = getMediaUri(type, id)
                    mediaList.add(MediaBean(id, path, name, size, timeAdd, timeModify, duration, width, height, uri, type))
                }
            }
        }

        return mediaList
    }

    /**
     * Follows the same flow as getPhotoMedia against the video collection, with DURATION as a
     * ninth column that is read into the bean instead of a fixed 0.
     */
    fun getVideoMedia(context: Context): List<MediaBean> {
        val mediaList = mutableListOf<MediaBean>()
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.DURATION
        )

        val cursor = context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            "${MediaStore.Video.Media.DATE_MODIFIED} desc"
        )

        cursor?.use {
            while (it.moveToNext()) {
                val path = it.getString(it.getColumnIndex(MediaStore.Video.Media.DATA))
                if (TextUtils.isEmpty(path)) continue
                val file = File(path)
                if (file.exists() && file.length() > 0) {
                    val id = it.getLong(it.getColumnIndex(MediaStore.Video.Media._ID))
                    val name = it.getString(it.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                    val size = it.getLong(it.getColumnIndex(MediaStore.Video.Media.SIZE))
                    val timeAdd = it.getLong(it.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))
                    val timeModify = it.getLong(it.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED))
                    // The duration is passed on exactly as stored in the row, with no unit
                    // conversion.
                    val duration = it.getLong(it.getColumnIndex(MediaStore.Video.Media.DURATION))
                    val width = it.getInt(it.getColumnIndex(MediaStore.Video.Media.WIDTH))
                    val height = it.getInt(it.getColumnIndex(MediaStore.Video.Media.HEIGHT))
                    val type = MediaType.VIDEO
                    val uri = getMediaUri(type, id)
                    mediaList.add(MediaBean(id, path, name, size, timeAdd, timeModify, duration, width, height, uri, type))
                }
            }
        }

        return mediaList
    }
    /**
     * Runs both queries one after the other; sortedByDescending is stable, so an image and a video
     * with equal modifyTime keep the photos-first order of the concatenation.
     */
    fun getAllMedia(context: Context): List<MediaBean> {
        return (getPhotoMedia(context) + getVideoMedia(context)).sortedByDescending { it.modifyTime }
    }

    /**
     * Appends the row id to the collection URI that matches the type, giving a URI for that single
     * item; for example, id 42 with PHOTO gives the images external URI followed by /42.
     */
    private fun getMediaUri(type: MediaType, mediaId: Long): Uri {
        return when(type) {
            MediaType.PHOTO ->
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId)
            MediaType.VIDEO ->
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId)
        }
    }

}
