/*
 * Uploads temporary files through IBlockUploadManager to the local server and checks the calls it
 * makes. The expected order is one route query, one upload per block and one merge. The second
 * test first uploads a file, then uploads a second file that shares its first two 1024-byte
 * blocks. It expects only the differing block to go out and progress to report the new total.
 */
package com.mirato.tg.live.d.block.upload

import backend.BackendServer
import backend.LocalBackend
import java.io.File
import java.net.URL
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BlockUploadManagerTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = LocalBackend.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Each file is deleted when the JVM exits.
     */
    private fun file(bytes: ByteArray) = File.createTempFile("upload", ".jpg").apply {
        deleteOnExit()
        writeBytes(bytes)
    }

    private fun upload(context: UploadContext, progress: MutableList<Pair<Long, Long>> = mutableListOf()): Boolean {
        // runBlocking returns startUpload's result, and each progress callback is recorded as a
        // (done, total) pair.
        val ok = runBlocking { IBlockUploadManager.create().startUpload(listOf(context)) { c, t -> progress.add(c to t) } }
        // Runs the work posted to the main looper before any assertion.
        ShadowLooper.idleMainLooper()
        return ok
    }

    @Test
    fun aFileGoesUpInBlocksAndIsMerged() {
        val bytes = Random.nextBytes(2560)
        // 2560 bytes with blocks of at most 1024 make three blocks: 1024, 1024 and 512.
        val context = UploadContext(file(bytes), 3, blockMaxSize = 1024)

        assertTrue(upload(context))

        assertEquals(listOf("/upins/up_file/block_query_route.htm") + List(3) { "/upins/up_file/block_upload.htm" }
                + "/upins/up_file/block_merge.htm", server.calls)
        // After the merge the file's server url serves back exactly the uploaded bytes.
        assertArrayEquals(bytes, URL(context.fileServerUrl).readBytes())
    }

    @Test
    fun blocksTheServerHoldsAreNotSentAgainAndProgressEndsAtTheTotal() {
        val head = Random.nextBytes(2048)
        assertTrue(upload(UploadContext(file(head + Random.nextBytes(500)), 3, blockMaxSize = 1024)))
        // The log is cleared so that only the second upload's calls are counted.
        server.calls.clear()
        val progress = mutableListOf<Pair<Long, Long>>()

        // 2048 shared bytes plus 700 new ones make 2748. The first two blocks match the earlier
        // upload, so only the third is sent.
        assertTrue(upload(UploadContext(file(head + Random.nextBytes(700)), 3, blockMaxSize = 1024), progress))

        assertEquals(1, server.calls.count { it == "/upins/up_file/block_upload.htm" })
        // Every callback reports a total of 2748 with progress never above it, and the highest
        // progress equals the total.
        assertTrue(progress.all { it.second == 2748L && it.first <= 2748L })
        assertEquals(2748L to 2748L, progress.maxByOrNull { it.first })
    }
}
