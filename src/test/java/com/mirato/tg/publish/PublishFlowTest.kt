/*
 * End-to-end Robolectric tests of publishing a post. Each test starts with three device photos,
 * the storage permission granted, a local backend and a signed-in user, and then launches the main
 * activity. openCaptionPage walks from the home feed through the picker to the caption page and
 * returns the page with its flow. share fills in the caption and submits it. failedPublish points
 * the API at an unreachable address so the flow ends in PUBLISH_FAILED. The assertions check the
 * flow state, PublishCenter's list of unfinished flows, the files under filesDir/publish_tmp and
 * the posts the backend keeps in its "home" data.
 */
package com.mirato.tg.publish

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import backend.LocalBackend
import com.google.gson.JsonParser
import com.mirato.tg.home.R as HomeR
import com.mirato.tg.home.feed.card.PostCardView
import com.mirato.tg.home.feed.card.PostPublishCardView
import com.mirato.tg.publish.pages.mainpage.PublishMainFragment
import com.mirato.tg.publish.pages.mainpage.PublishWriteCaptionFragment
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishCenter
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishFlow
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishFlow.PublishState
import com.obleria.base.manage.LoginManager
import com.tencent.mmkv.MMKV
import com.vv51.base.ui.titlebar.TitleBar
import com.vv51.base.util.PermissionUtil
import com.vv51.ins.ui.photoview.PhotoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.telegram.messenger.R as AppR
import org.telegram.ui.LaunchActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h800dp")
class PublishFlowTest {

    private lateinit var server: BackendServer
    private lateinit var activity: LaunchActivity

    @Before
    fun start() {
        // With three photos the newest has id 3, and that is the photo the picker chooses first.
        DeviceMedia.install(3)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionUtil.readStorePermission)
        server = LocalBackend.start()
        // signed in as the backend's user 101, an author of the feed
        MMKV.defaultMMKV().encode("loginInfo", """{"authenCode":"publish-token","spaceUser":{"userId":101}}""")
        // Called for its side effect before getUserToken on the next line; its result is ignored.
        LoginManager.isLogin()
        // Maps the stored token to user 101 in the backend's token table, so requests carrying it
        // are made as that user.
        server.load("users").asJsonObject.getAsJsonObject("tokens").addProperty(LoginManager.getUserToken(), "101")
        // The activity is built last, so at startup it already sees the running server and the
        // stored login.
        activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
    }

    @After
    fun stop() {
        // the publish center outlives the test: what it still holds would be published at the next start
        PublishCenter.getAllUnCompletePublishFlow().forEach { it.abandonPublish() }
        // failedPublish and the retry tests set this property; clearing it keeps a dead address
        // out of the next test.
        System.clearProperty("live.api.domain")
        server.stop()
    }

    /** Picks the newest photo and goes on to the caption page; gives the page and its flow. */
    private fun openCaptionPage(): Pair<PublishWriteCaptionFragment, PublishFlow> {
        // Waits until the feed shows a card, so the tab bar has been laid out before the tap.
        waitFor { firstCard() }
        activity.findViewById<View>(AppR.id.btn_3).performClick()
        val picker = activity.actionBarLayout.fragmentStack.last() as PublishMainFragment
        // Waits for the photo grid and then for the viewer's image, both of which load in the
        // background, before pressing the title bar's next button.
        waitFor { activity.findViewById<RecyclerView>(R.id.photo_rv)?.takeIf { it.childCount > 0 } }
        waitFor { activity.findViewById<PhotoView>(R.id.photo_viewer).drawable }
        picker.fragmentView!!.findViewById<TitleBar>(R.id.title_bar).endContainer.performClick()
        val page = waitFor { activity.actionBarLayout.fragmentStack.last() as? PublishWriteCaptionFragment }
        // The caption page does not expose its flow, so the flow is taken from PublishCenter as
        // the newest unfinished one that is ready to publish.
        return page to PublishCenter.getAllUnCompletePublishFlow().last { it.currentPublishState == PublishState.DATA_READY }
    }

    private fun share(page: PublishWriteCaptionFragment, caption: String) {
        page.fragmentView!!.findViewById<EditText>(R.id.et).setText(caption)
        page.fragmentView!!.findViewById<TitleBar>(R.id.title_bar).endContainer.performClick()
    }

    /** Shares the newest photo with the caption while the backend can't be reached: the flow fails. */
    private fun failedPublish(caption: String): PublishFlow {
        // Port 1 on the local host accepts no connection, so the upload fails without a long wait.
        System.setProperty("live.api.domain", "127.0.0.1:1")
        val (page, flow) = openCaptionPage()
        share(page, caption)
        // The flow is captured before sharing, so its state can be polled until the failure
        // arrives.
        waitFor { flow.currentPublishState.takeIf { it == PublishState.PUBLISH_FAILED } }
        return flow
    }

    /**
     * Returns null while the backend holds no post with this exact caption.
     */
    private fun storedPost(caption: String) = server.load("home").asJsonObject.getAsJsonArray("posts")
        .map { it.asJsonObject }.firstOrNull { it.get("caption").asString == caption }

    /** The home feed's first card, once laid out. */
    private fun firstCard(): View? {
        // The decor view is measured and laid out by hand at a fixed 1080x4000 so the RecyclerView
        // creates its children. The method returns null while the feed has no rows, which lets
        // waitFor keep polling.
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
        return activity.findViewById<RecyclerView>(HomeR.id.recyclerView).getChildAt(0)
    }

    @Test
    fun captionPageShowsTheCroppedCoverAndItsPreview() {
        val (page, flow) = openCaptionPage()
        val view = page.fragmentView!!

        val cover = flow.post.cover!!
        // The cropped cover was written to disk and is not empty.
        assertTrue(File(cover.localUri.path!!).length() > 0)
        // With a single photo, the cover and the first media item point to the same file.
        assertEquals(flow.post.mediaList[0].localUri, cover.localUri)
        assertEquals(View.GONE, view.findViewById<View>(R.id.icon_iv).visibility)
        view.findViewById<View>(R.id.iv).performClick()
        idle()

        val preview = view.findViewById<ViewGroup>(R.id.preview_container)
        assertTrue(preview.isShown)
        // The preview pager has one page because one photo was chosen.
        assertEquals(1, (preview.getChildAt(0) as ViewPager2).adapter!!.itemCount)
        (preview.parent as View).performClick()
        assertFalse(preview.isShown)
    }

    @Test
    fun publishedPostReachesTheFeedStore() {
        val (page, flow) = openCaptionPage()

        share(page, "Evening by the lake")
        // the card shows before the main looper runs, which could already have taken in the finished publish
        assertTrue(firstCard() is PostPublishCardView)
        idle()

        // Sharing closes both publish pages and returns to the home tab.
        assertTrue(activity.actionBarLayout.fragmentStack.isEmpty())
        assertTrue(activity.findViewById<View>(AppR.id.btn_1).isSelected)
        waitFor { flow.currentPublishState.takeIf { it == PublishState.PUBLISH_COMPLETE } }
        // Waits for the finished post's card to replace the publishing card at the top of the
        // feed.
        waitFor { (firstCard() as? PostCardView)?.post?.caption?.takeIf { it == "Evening by the lake" } }
        val post = storedPost("Evening by the lake")!!
        assertEquals(101, post.get("userId").asInt)
        // The backend stores the uploaded file under its upload path.
        val file = post.getAsJsonArray("insPostFileList")[0].asJsonObject
        assertEquals(2, file.get("fileType").asInt)
        assertTrue(file.get("fileUrl").asString.contains("/upins/files/"))
        assertFalse(PublishCenter.getAllUnCompletePublishFlow().contains(flow))
    }

    @Test
    fun failedUploadIsSavedAndPublishedOnRetry() {
        val flow = failedPublish("Second try")
        // Nothing reaches the store while the backend cannot be reached.
        assertEquals(null, storedPost("Second try"))

        System.setProperty("live.api.domain", server.httpsDomain())
        // The retry button sits on the failed publish card at the top of the feed, and only
        // appears once the failure is shown.
        waitFor { firstCard()?.findViewById<View>(HomeR.id.iv_retry)?.takeIf { it.isShown } }.performClick()

        waitFor { flow.currentPublishState.takeIf { it == PublishState.PUBLISH_COMPLETE } }
        assertEquals(flow.post.postType.value, storedPost("Second try")!!.get("postType").asInt)
        // finished, the flow is neither kept on disk nor left to be published again
        waitFor { File(RuntimeEnvironment.getApplication().filesDir, "publish_tmp/${flow.id}").takeUnless { it.exists() } }
        // Deleting the saved files does not move the flow out of PUBLISH_COMPLETE.
        assertEquals(PublishState.PUBLISH_COMPLETE, flow.currentPublishState)
        assertFalse(PublishCenter.getAllUnCompletePublishFlow().contains(flow))
    }

    @Test
    fun abandonedPublishIsDroppedWithItsFiles() {
        val flow = failedPublish("Never mind")
        // Two levels above the first media file is the folder that holds this flow's files.
        val folder = File(flow.post.mediaList[0].localUri.path!!).parentFile!!.parentFile!!
        assertTrue(folder.isDirectory)

        flow.abandonPublish()
        // Publishing after abandoning must not bring the flow back; the asserts below check its
        // state, its list entry and its folder.
        flow.publish()

        assertEquals(PublishState.PUBLISH_ABANDON, flow.currentPublishState)
        assertFalse(PublishCenter.getAllUnCompletePublishFlow().contains(flow))
        assertFalse(folder.exists())
    }

    @Test
    fun savedPublishIsRestoredAndPublishedAtTheNextStart() {
        val flow = failedPublish("After restart")
        System.setProperty("live.api.domain", server.httpsDomain())
        // the saved state, as a flow of the last run that this one never had in memory
        val base = File(RuntimeEnvironment.getApplication().filesDir, "publish_tmp")
        // The flow saved its state as JSON under data/<id> in its own folder.
        val saved = File(base, "${flow.id}/data/${flow.id}").readText()
        assertTrue(JsonParser.parseString(saved).asJsonObject.get("publishTime").asLong > 0)
        // The copy is given the id "restored": its data file is renamed and every occurrence of
        // the old id in the JSON is replaced, so it looks like a different flow.
        File(base, flow.id).copyRecursively(File(base, "restored"))
        File(base, "restored/data/${flow.id}").delete()
        File(base, "restored/data/restored").writeText(saved.replace(flow.id, "restored"))
        // Abandoning the original leaves only the copy on disk able to publish the caption.
        flow.abandonPublish()

        // Picks the unfinished flows up again and publishes them, now against the reachable
        // backend.
        PublishCenter.publishAllUnComplete()

        waitFor { storedPost("After restart") }
    }
}
