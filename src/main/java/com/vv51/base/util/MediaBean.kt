/*
 * Holds one album media item's metadata: path, name, size, timestamps, duration, dimensions,
 * content uri and photo or video type. Equality, hashing and string form are written out by hand
 * over all eleven constructor properties, giving the same results as a data class would.
 */
package com.vv51.base.util

import android.net.Uri
import java.io.File

/**
 * description:相册媒体资源类
 */

class MediaBean(
	val id: Long,
	//地址
	private val path: String,
	//媒体名字
	private var name: String?,
	//大小
	private val size: Long,
	//添加时间
	private val addTime: Long,
	//修改时间
	val modifyTime: Long,
	//时长
	val duration: Long,
	//宽
	val width: Int,
	//高
	val height: Int,
	//媒体真实地址
	val uri: Uri,
	//媒体类型
	val mediaType: MediaType
) {

	enum class MediaType {
		PHOTO, VIDEO
	}

	/**
	 * Builds a file scheme uri from the stored path, which is separate from the uri property; a
	 * relative path resolves against the process working directory.
	 */
	fun getFileUri(): Uri {
		return Uri.fromFile(File(path))
	}

	/**
	 * Every field must match, private ones included; a null name equals only another null name.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is MediaBean) return false

		if (id != other.id) return false
		if (path != other.path) return false
		if (name != other.name) return false
		if (size != other.size) return false
		if (addTime != other.addTime) return false
		if (modifyTime != other.modifyTime) return false
		if (duration != other.duration) return false
		if (width != other.width) return false
		if (height != other.height) return false
		if (uri != other.uri) return false
		if (mediaType != other.mediaType) return false
		return true
	}

	/**
	 * Combines the same eleven fields as equals with the 31 multiplier, so equal beans hash alike;
	 * a null name contributes 0.
	 */
	override fun hashCode(): Int {
		var result = id.hashCode()
		result = 31 * result + path.hashCode()
		result = 31 * result + (name?.hashCode() ?: 0)
		result = 31 * result + size.hashCode()
		result = 31 * result + addTime.hashCode()
		result = 31 * result + modifyTime.hashCode()
		result = 31 * result + duration.hashCode()
		result = 31 * result + width
		result = 31 * result + height
		result = 31 * result + uri.hashCode()
		result = 31 * result + mediaType.hashCode()
		return result
	}

	override fun toString(): String {
		return "MediaBean(id=$id, path=$path, name=$name, size=$size, addTime=$addTime, modifyTime=$modifyTime, duration=$duration, width=$width, height=$height, uri=$uri, mediaType=$mediaType)"
	}

}
