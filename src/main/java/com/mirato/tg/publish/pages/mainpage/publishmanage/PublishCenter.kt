/*
 * Keeps the app-wide list of publish flows in memory and gives each flow a temp folder at
 * filesDir/publish_tmp/<id>, with media and data subfolders. createPublishFlow adds a flow to the
 * list, and savePublishFlow writes its save state as JSON to data/<id>. publishAllUnComplete first
 * reads those files back and adds any flows not already in memory. It then calls publish(null) on
 * every flow in the list. Each folder getter creates its folder when it is missing.
 */
package com.mirato.tg.publish.pages.mainpage.publishmanage

import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import androidx.core.net.toFile
import androidx.core.net.toUri
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.vv51.base.ApplicationHolder
import com.vv51.base.data.PostEntity
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.apache.commons.io.FileUtils

object PublishCenter {
    /**
     * Iterators work on a snapshot, so forEach and filter are not broken if another caller adds or
     * removes a flow at the same time.
     */
    private val publishFlowList = CopyOnWriteArrayList<PublishFlow>()
    /**
     * Returns a new list and keeps DATA_READY and PUBLISHING flows.
     */
    fun getAllUnCompletePublishFlow() = publishFlowList.filter {
        it.publishState != PublishFlow.PublishState.PUBLISH_COMPLETE
    }

    private val publishCompletePostList = CopyOnWriteArrayList<PostEntity>()

    /**
     * Writes the bitmap as a JPEG at quality 100 under a random UUID name, so each call makes a
     * new file. Returns that file's Uri.
     */
    fun saveCroppedPhoto(publishFlow: PublishFlow, bitmap: Bitmap) = File(
        "${getPublishFlowMediaDir(publishFlow)}/${UUID.randomUUID()}.jpeg"
    ).also { outputFile ->
        outputFile.outputStream().use { stream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        }
    }.toUri()

    internal fun addPublishCompletePost(post: PostEntity) {
        publishCompletePostList += post
    }

    private fun getPublishTmpBaseDir() = File(
        ApplicationHolder.getApplicationLike().filesDir.path + "/publish_tmp"
    ).also {
        if (!it.exists()) {
            FileUtils.forceMkdir(it)
        }
    }

    /**
     * The media and data getters both go through this call, so the root folder always exists
     * before its subfolders are made.
     */
    private fun getPublishFlowRootDir(publishFlow: PublishFlow) = File(
        getPublishTmpBaseDir().path + "/" + publishFlow.id
    ).also {
        if (!it.exists()) {
            FileUtils.forceMkdir(it)
        }
    }

    internal fun getPublishFlowMediaDir(publishFlow: PublishFlow) = File(
        getPublishFlowRootDir(publishFlow).path + "/media"
    ).also {
        if (!it.exists()) {
            FileUtils.forceMkdir(it)
        }
    }

    internal fun getPublishFlowDataDir(publishFlow: PublishFlow) = File(
        getPublishFlowRootDir(publishFlow).path + "/data"
    ).also {
        if (!it.exists()) {
            FileUtils.forceMkdir(it)
        }
    }

    /**
     * Deleting the root folder also removes the saved JSON, so a later restore cannot bring the
     * flow back.
     */
    internal fun removePublishFlow(publishFlow: PublishFlow) {
        publishFlowList.remove(publishFlow)
        deletePublishFlowTmpDir(publishFlow)
    }

    internal fun deletePublishFlowTmpDir(publishFlow: PublishFlow) {
        // The getter recreates the folder if it is missing, so forceDelete always has a folder to
        // remove.
        FileUtils.forceDelete(getPublishFlowRootDir(publishFlow))
    }

    // Copies each media file into the flow's media dir and points the item at the copy
    fun backupPublishFlowMedia(publishFlow: PublishFlow) {
        publishFlow.onePost.mediaList.forEach { publishFlowMedia ->
            val saveFileDir = getPublishFlowMediaDir(publishFlow)
            // toFile only accepts file-scheme Uris, so every localUri must point to a local file.
            val originFile = publishFlowMedia.localUri.toFile()
            // The random UUID keeps names unique, so copyTo, which does not overwrite, will not
            // fail on a clash. For example, a.jpg becomes backup_<uuid>_a.jpg.
            val backupFile = File("$saveFileDir/backup_${UUID.randomUUID()}_" + originFile.name)
            originFile.copyTo(backupFile)
            // From here on the item points at the copy inside the flow's folder, so
            // removePublishFlow deletes the copy too.
            publishFlowMedia.localUri = backupFile.toUri()
            logger.i("backupPublishFlowMedia complete！ origin: ${originFile.toUri()} ,  backup: ${backupFile.toUri()}")
        }

    }

    @Throws(PublishManageException::class)
    fun createPublishFlow(mediaItemInfoList: List<PublishMediaItemInfo>): PublishFlow {
        logger.i("createPublishFlow!!!!!!!!!  mediaItemInfoList: $mediaItemInfoList")
        if (mediaItemInfoList.isEmpty()) {
            throw Exception("发布的meidia信息不能为空，无法创建PublishFlow")
        }
        // This id names both the flow's temp folder and its JSON file.
        return PublishFlow(
            UUID.randomUUID().toString(),
            this,
            mediaItemInfoList.toMutableList()
        ).also {
            publishFlowList.add(it)
            logger.i("publish flow created!    PublishFlow: $it")
        }
    }

    fun removeAllOnlyDataReadyPublishFlow() {
        // Removes these flows from memory only. Their folders and JSON stay on disk, so
        // publishAllUnComplete can bring them back.
        publishFlowList.removeAll {
            it.publishState == PublishFlow.PublishState.DATA_READY
        }
    }

    internal fun savePublishFlow(publishFlow: PublishFlow) {
        // Overwrites data/<id> each time. restoreAllPublishFlows reads exactly this path.
        FileUtils.writeStringToFile(
            File(getPublishFlowDataDir(publishFlow), publishFlow.id),
            Gson().toJson(
                publishFlow.getSaveState()
            ),
            Charsets.UTF_8
        )
    }

    fun publishAllUnComplete() {
        // Restores first so that saved flows are in the list before the publish pass runs.
        restoreAllPublishFlows()
        publishFlowList.forEach {
            it.publish(null)
        }
    }

    private fun restoreAllPublishFlows() {
        getPublishTmpBaseDir().also {
            // clear
            it.listFiles().forEach { file ->
                file.deleteIfModifiedBefore(3)
            }

            // instance
            it.listFiles()
                .filter { it.isDirectory }
                .filter {
                    // Folders without a saved state file are skipped and left in place.
                    File(it.path + "/data/" + it.name).exists()
                }.map {
                    val jsonString = FileUtils.readFileToString(
                        File(it.path + "/data/" + it.name),
                        Charsets.UTF_8
                    ).also { jsonString: String ->
                        logger.d("restore all pulishflow.      jsonString: " + jsonString)
                    }
                    val saveState = Gson().fromJson(
                        jsonString, PublishFlow.SaveState::class.java
                    ).also { saveState ->
                        logger.d("restore all pulishflow.      saveState: " + saveState)
                    }
                    PublishFlow.instanceFromSaveState(
                        this,
                        saveState
                    ).also { publishFlow ->
                        // 如果恢复正在发布的任务，则手动将发布状态改为数据准备
                        if (publishFlow.publishState == PublishFlow.PublishState.PUBLISHING) {
                            // A flow saved during publishing is set back to DATA_READY.
                            publishFlow.publishState = PublishFlow.PublishState.DATA_READY
                        }
                    }
                }.sortedBy {
                    // Oldest first, so restored flows are added in publish-time order.
                    it.publishTime
                }.filter {
                    // Skips ids already in memory, so the live instance takes priority over its
                    // saved copy.
                    !publishFlowList.any { publishFlow ->
                        publishFlow.id == it.id
                    }
                }.also {
                    publishFlowList.addAll(it)
                    logger.d("restore all pulishflow.      publishFlowList: " + publishFlowList)
                }
        }
    }

    /**
     * Inside this object, member functions take priority over the imported class, so every Gson()
     * call here gets these Uri and Matrix adapters.
     */
    private fun Gson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(Uri::class.java, UriTypeAdapter())
            .registerTypeAdapter(Matrix::class.java, MatrixTypeAdapter())
            .create()
}
