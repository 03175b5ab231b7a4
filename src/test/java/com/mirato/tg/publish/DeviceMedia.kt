/*
 * A fake device photo library for Robolectric tests. install writes count solid-colour JPEG files
 * into the app cache, records them in the shared photos list and registers a stream for each one
 * under its media content URI. It then registers this provider for the media store authority.
 * query reads that same list, so install must run before anything queries the images table, and
 * each call replaces the previous set of photos. Inserts, updates and deletes change nothing.
 */
package com.mirato.tg.publish

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.content.ContentUris
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The device's media store for the tests: photos written as real JPEG files, listed under the
 * images table and read by their content address.
 */
class DeviceMedia : ContentProvider() {

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val cursor = MatrixCursor(projection)
        // Any other URI gets an empty cursor that still has the requested columns.
        if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
            // The highest id comes first, so with three photos the rows run 3, 2, 1 and the last
            // one installed is the newest.
            photos.sortedByDescending { it.first }.forEach { (id, file) ->
                cursor.addRow(projection!!.map { column ->
                    when (column) {
                        MediaStore.MediaColumns._ID -> id
                        MediaStore.MediaColumns.DATA -> file.path
                        MediaStore.MediaColumns.DISPLAY_NAME -> file.name
                        // Size is the real length of the compressed JPEG on disk, not a fixed
                        // figure.
                        MediaStore.MediaColumns.SIZE -> file.length()
                        // Both dates reuse the id, so the date order agrees with the id order used
                        // for sorting.
                        MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED -> id
                        // Width and height match the 400x300 bitmaps that install writes.
                        MediaStore.MediaColumns.WIDTH -> 400
                        MediaStore.MediaColumns.HEIGHT -> 300
                        else -> null
                    }
                }.toTypedArray())
            }
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        /**
         * Held in the companion object, so it is shared with query and lives past a single test;
         * install clears it first.
         */
        val photos = mutableListOf<Pair<Long, File>>()

        /** The device holds this many 400x300 photos, ids 1..count, the last one newest. */
        fun install(count: Int) {
            photos.clear()
            val dir = File(RuntimeEnvironment.getApplication().cacheDir, "DCIM").apply { mkdirs() }
            for (id in 1L..count) {
                val file = File(dir, "photo_$id.jpg")
                val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
                // The red channel varies with the id, for example 60 for id 3 and 5 for id 13 (260
                // % 255), so neighbouring photos differ in colour.
                bitmap.eraseColor(Color.rgb((id * 20 % 255).toInt(), 120, 200))
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                photos += id to file
                // Opening the photo's content URI through the shadow resolver reads this file, the
                // same one whose path query reports.
                shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)) { file.inputStream() }
            }
            Robolectric.setupContentProvider(DeviceMedia::class.java, MediaStore.AUTHORITY)
        }
    }
}
