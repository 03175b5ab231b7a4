/*
 * Runs the launcher's home tab against a local server seeded from home.json, covering the feed,
 * likes, follows, comments, the video pager, the likers page, deleting and reporting. Each test
 * first waits until at least three post cards are laid out, and most log in through logIn. Every
 * view lookup is preceded by measuring and laying out the decor view at 1080 by 4000, because the
 * RecyclerView only has children after layout. Taps sleep 1.1 s first to pass the app's fast-tap
 * guard, and server state is checked by reading the server's home data back as JSON.
 */
package com.mirato.tg.home

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import backend.LauncherTest
import backend.HomeApi
import backend.LocalBackend
import com.google.gson.JsonParser
import com.mirato.tg.home.comment.CommentFragment
import com.mirato.tg.home.comment.PostCommentTgFragment
import com.mirato.tg.home.feed.FeedFragment
import com.mirato.tg.home.feed.HomeFragment
import com.mirato.tg.home.feed.card.PostCardView
import com.mirato.tg.home.feed.data.HomeDataService
import com.facebook.drawee.view.SimpleDraweeView
import com.obleria.IOnLoadDataListener
import com.vv51.imageloader.ImageContentView
import com.obleria.base.event.LogoutEvent
import com.vv51.base.data.ElementData
import com.vv51.base.data.ElementType
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import com.mirato.tg.home.feed.card.SuggestTipCardView
import com.mirato.tg.home.page.PageGroupTgFragment
import com.mirato.tg.home.page.PostPraiseFragment
import com.mirato.tg.home.page.SVideoPageFragment
import com.obleria.base.manage.LoginManager
import com.vv51.base.dialog.BottomDialogFragment
import com.vv51.base.dialog.data.ItemData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The home pages from the launcher's home tab, against the backend stand-in (home.json's eight
 * seeded posts of the authors 101 to 103).
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest : LauncherTest() {

    /**
     * Every test begins from a feed with at least three cards. cards() lays the window out again
     * on each poll.
     */
    @Before
    fun start() {
        assertTrue(LocalBackend.waitFor { cards().size >= 3 })
    }

    private fun activity() = launch.get()

    /**
     * Exact specs give a tall 4000 px window so several cards are bound at once. Without this pass
     * the RecyclerView can report no children.
     */
    private fun layout() {
        val root = activity().window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
    }

    private fun feed(): RecyclerView = activity().findViewById(R.id.recyclerView)

    /** The post cards laid out in the feed. */
    private fun cards(): List<PostCardView> {
        layout()
        val list = feed()
        // Keeps only PostCardView children and drops tip rows, so indices such as cards()[0] count
        // posts only.
        return (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<PostCardView>()
    }

    /**
     * Throws NoSuchElementException if that post's card is not among the laid-out children.
     */
    private fun card(postId: Long) = cards().first { it.post!!.insPostId == postId }

    /**
     * Login completes asynchronously and the feed reloads after it, so the cards are waited for a
     * second time.
     */
    private fun logIn() {
        LoginManager.gotoTelegramLogin()
        assertTrue(LocalBackend.waitFor { LoginManager.isLogin() })
        assertTrue(LocalBackend.waitFor { cards().isNotEmpty() })
    }

    /** A tap, after the app's one-second guard against fast taps. */
    private fun tap(view: View) {
        // 1100 ms, just over the one-second guard, so two taps in a row are both taken.
        Thread.sleep(1100)
        view.performClick()
    }

    /**
     * Reads the server's current home data, so assertions see what the app's requests changed.
     */
    private fun home() = server.load("home").asJsonObject

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** A pull to refresh of the feed. */
    private fun refresh() {
        // The feed fragment is the first child of HomeFragment. A LogoutEvent sent to it makes the
        // feed load again, and three seconds of looper clock are idled for that load.
        val home = activity().supportFragmentManager.fragments.first { it is HomeFragment }
        (home.childFragmentManager.fragments[0] as FeedFragment).onEvent(LogoutEvent())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    /**
     * Returns null when no fragment has that tag.
     */
    private fun dialog(tag: String) = activity().supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun item(tag: String, text: String): ItemData =
        (dialog(tag) as BottomDialogFragment).mDialogData!!.mItemList!!.first { it.mLeftText == text }

    @Test
    fun theFeedShowsTheRecommendedPostsAfterTheFollowedOnes() {
        val list = feed()
        val adapterCount = list.adapter!!.itemCount
        // nobody is followed: the tip of the suggested posts comes first, then the 8 posts
        assertEquals(9, adapterCount)
        layout()
        // The suggest tip is the first laid-out child, above the first post card.
        assertTrue(list.getChildAt(0) is SuggestTipCardView)
    }

    @Test
    fun theCardShowsThePostsPictureAndTheAuthorsAvatar() {
        // ImageContentView's first child is a SimpleDraweeView, whose hierarchy reports whether an
        // image has been set.
        fun picture(id: Int) = (cards()[0].findViewById<ImageContentView>(id).getChildAt(0) as SimpleDraweeView).hierarchy
        // the video post's first frame and its author's avatar, from the backend's placeholders
        assertTrue(LocalBackend.waitFor { picture(R.id.video_cover).hasImage() && picture(R.id.iv_user).hasImage() })
    }

    @Test
    fun theFollowedFeedPagesAndThenHandsOnToTheRecommendedPosts() {
        logIn()
        // Twelve posts by author 101, so the followed feed needs a second page.
        for (i in 1..12) {
            HomeApi.addPost(server, JsonParser.parseString(
                "{\"userId\":101,\"caption\":\"post $i\",\"postType\":3,\"cover\":\"\",\"insPostFileList\":[]}").asJsonObject)
        }
        // Follows 101 through a card's button. The wait confirms the server recorded the follow
        // before the feed is requested.
        tap(cards().first { it.post!!.userId == 101L }.findViewById(R.id.tv_follow))
        assertTrue(LocalBackend.waitFor { home().getAsJsonObject("follows").toString().contains("101") })

        val pages = mutableListOf<Pair<Boolean, List<ElementData>>>()
        // A HomeDataService called directly, so each page is seen exactly as the listener receives
        // it.
        val service = HomeDataService()
        val listener = object : IOnLoadDataListener<ElementData> {
            override fun onSuccess(isRefresh: Boolean, hasMore: Boolean, data: List<ElementData>?, extraData: Map<String, *>?) {
                // One entry per onSuccess: hasMore paired with the rows, with null rows taken as
                // empty.
                pages.add(hasMore to data.orEmpty())
            }
            override fun onError(t: Throwable?) {}
            override fun onComplete() {}
        }
        // true asks for a refresh, which is the first page.
        service.requestData(true, emptyMap<String, Any>(), listener)
        assertTrue(LocalBackend.waitFor { pages.size == 1 })
        // 10 of the 14 new posts of 101, with more to come
        assertEquals(10, pages[0].second.size)
        assertTrue(pages[0].first)

        service.requestData(false, emptyMap<String, Any>(), listener)
        // The load-more request yields two callbacks, the end of the followed posts and then the
        // first recommended page, so three entries in total are awaited.
        assertTrue(LocalBackend.waitFor { pages.size == 3 })
        // the last 4 and no more, then the tips: older posts of 101 exist (post 504)
        assertFalse(pages[1].first)
        assertEquals(listOf(0, 0, 0, 0, ElementType.OLDER_TIP.value, ElementType.SUGGEST_TIP.value), pages[1].second.map { it.type })
        // then the recommended posts, all 20 by likes, 10 a page
        assertEquals(10, pages[2].second.size)
        assertTrue(pages[2].first)
    }

    @Test
    fun aLikeIsStoredAndShowsOnTheCard() {
        logIn()
        val card = cards()[0]
        // Count read before the tap, so the checks compare against it plus one and then against it
        // again.
        val likes = card.post!!.likeCount
        tap(card.findViewById(R.id.iv_like))

        assertTrue(LocalBackend.waitFor { card.post!!.likeOrNot == 1 })
        assertEquals(likes + 1, card.post!!.likeCount)
        assertEquals("${likes + 1} likes", text(card, R.id.tv_like_count))
        val me = LoginManager.getUserInfo()!!.userId
        // The server stores likes per post id as an array of user ids; after this like it holds
        // only the current user.
        assertEquals("[$me]", home().getAsJsonObject("likes").get(card.post!!.insPostId.toString()).toString())

        // A second tap on the same icon unlikes, restoring the count.
        tap(card.findViewById(R.id.iv_like))
        assertTrue(LocalBackend.waitFor { card.post!!.likeOrNot == 0 })
        assertEquals(likes, card.post!!.likeCount)
    }

    @Test
    fun followingAnAuthorChangesEveryCardOfTheirs() {
        logIn()
        val cards = cards().filter { it.post!!.userId == 101L }
        // Needs at least two cards by 101, so the change can be seen on a card that was not
        // tapped.
        assertTrue(cards.size >= 2)
        tap(cards[0].findViewById(R.id.tv_follow))

        // Every card of 101 is checked, not only the tapped one.
        assertTrue(LocalBackend.waitFor { cards.all { it.post!!.userInfo!!.relation == 1 } })
        assertEquals("Following", text(cards[1], R.id.tv_follow))
    }

    @Test
    fun aCommentIsPostedFromTheCommentPageAndCounted() {
        logIn()
        val card = cards()[0]
        tap(card.findViewById(R.id.iv_comment))
        // The comment page is on the stack right after the tap, but its views appear only later,
        // hence the wait.
        assertTrue(activity().actionBarLayout.fragmentStack.last() is PostCommentTgFragment)
        assertTrue(LocalBackend.waitFor { activity().findViewById<View>(R.id.rl_post_comment) != null })
        val input = activity().findViewById<EditText>(R.id.et_comment)
        input.setText("Lovely light")
        tap(activity().findViewById(R.id.tv_post))

        assertTrue(LocalBackend.waitFor { card.post!!.commentCount == 1L })
        assertEquals("View 1 comment", text(card, R.id.tv_comment_count))
        assertTrue(home().getAsJsonArray("comments").toString().contains("Lovely light"))

        // a reply to that comment
        assertTrue(LocalBackend.waitFor { layout(); activity().findViewById<TextView>(R.id.tv_reply)?.text == "Reply" })
        // Replying to the first comment makes the next post a child of it.
        tap(activity().findViewById(R.id.tv_reply))
        input.setText("Agreed")
        tap(activity().findViewById(R.id.tv_post))
        assertTrue(LocalBackend.waitFor { card.post!!.commentCount == 2L })
        val comments = home().getAsJsonArray("comments").map { it.asJsonObject }
        // The reply's parentCommentId equals the id of the first comment in the server's list.
        assertEquals(comments[0].get("commentId"), comments.first { it.get("content").asString == "Agreed" }.get("parentCommentId"))
    }

    @Test
    fun aCommentThatFailsLeavesTheCountAsItWas() {
        logIn()
        val card = cards()[0]
        // the post goes away before the comment reaches the server
        server.handle("/vsp/comment/postComments.htm") {
            BackendServer.Response.json("{\"retCode\":1004,\"toastMsg\":\"The post has been deleted\"}")
        }
        // Opened directly with the post, not through the card's comment icon.
        activity().presentFragment(PostCommentTgFragment(card.post!!))
        assertTrue(LocalBackend.waitFor { activity().findViewById<View>(R.id.et_comment) != null })
        activity().findViewById<EditText>(R.id.et_comment).setText("Too late")
        tap(activity().findViewById(R.id.tv_post))

        // The failed comment's line reads Not posted where a sent one reads Reply.
        assertTrue(LocalBackend.waitFor { layout(); activity().findViewById<TextView>(R.id.tv_reply)?.text == "Not posted" })
        assertEquals(0L, card.post!!.commentCount)
    }

    /** A rotation with the comment page open: the system makes the comments again, for that post. */
    @Test
    fun theCommentsAreMadeAgainForTheirPostWhenTheLauncherIsRecreated() {
        val post = cards()[0].post!!
        activity().presentFragment(PostCommentTgFragment(post))
        assertTrue(LocalBackend.waitFor { activity().findViewById<View>(R.id.et_comment) != null })

        // Rebuilds the activity as a rotation does; activity() then returns the new instance.
        launch.recreate()

        // single() fails if the comments fragment was not restored or was restored twice.
        val comments = activity().supportFragmentManager.fragments.filterIsInstance<CommentFragment>().single()
        assertEquals(post.insPostId, comments.post.insPostId)
    }

    @Test
    fun aVideoOpensTheVideoPagerWhoseLikeReachesTheFeedsCard() {
        logIn()
        val card = cards().first { it.post!!.isPostVideo }
        // the title row's light name and Follow stand on the dark background they are for
        assertEquals(Color.BLACK, (card.findViewById<View>(R.id.titleCard).background as? ColorDrawable)?.color)
        // Tapping the video area opens the pager.
        tap(card.findViewById(R.id.videoCard))

        assertTrue(LocalBackend.waitFor { activity().actionBarLayout.fragmentStack.last() is PageGroupTgFragment })
        // The pager shows the same post, matched by its caption.
        assertTrue(LocalBackend.waitFor { activity().findViewById<TextView>(R.id.video_describe)?.text == card.post!!.caption })
        tap(activity().findViewById(R.id.video_like))

        // The like tapped in the pager shows up on the feed card's post.
        assertTrue(LocalBackend.waitFor { card.post!!.likeOrNot == 1 })
        // The video page sits in a child fragment manager, so each top-level fragment's children
        // are searched.
        assertTrue(activity().supportFragmentManager.fragments.any { f ->
            f.childFragmentManager.fragments.any { it is SVideoPageFragment } })
    }

    @Test
    fun theLikersPageListsWhoLikedThePost() {
        logIn()
        val card = cards()[0]
        tap(card.findViewById(R.id.iv_like))
        assertTrue(LocalBackend.waitFor { card.post!!.likeOrNot == 1 })
        // Tapping the like count opens the likers page.
        tap(card.findViewById(R.id.tv_like_count))

        assertTrue(activity().actionBarLayout.fragmentStack.last() is PostPraiseFragment)
        val name = LoginManager.getUserInfo()!!.uname
        // Polled with layout each time until the list has loaded and bound the current user's
        // name.
        assertTrue(LocalBackend.waitFor { layout(); activity().findViewById<TextView>(R.id.name_tv)?.text == name })
    }

    @Test
    fun theOwnPostIsDeletedAfterConfirming() {
        logIn()
        val me = LoginManager.getUserInfo()!!.userId
        // addPost returns the stored post, whose insPostId is then used to find its card.
        val own = HomeApi.addPost(server, JsonParser.parseString(
            "{\"userId\":$me,\"caption\":\"mine\",\"postType\":3,\"cover\":\"\",\"insPostFileList\":[]}").asJsonObject)
        val id = own.get("insPostId").asLong
        refresh()
        assertTrue(LocalBackend.waitFor { cards().any { it.post!!.insPostId == id } })

        // The more menu is the dialog tagged DialogA3. Delete's action is invoked directly, then
        // the confirm button of the DialogA1 dialog is pressed.
        tap(card(id).findViewById(R.id.iv_more))
        item("DialogA3", "Delete").mClickAction!!.invoke(item("DialogA3", "Delete"))
        dialog("DialogA1")!!.requireDialog().findViewById<View>(com.vv51.base.R.id.dialog_confirm).performClick()

        assertTrue(LocalBackend.waitFor { cards().none { it.post!!.insPostId == id } })
        // Matches the id followed by a comma, so another id that merely starts with the same
        // digits does not count.
        assertFalse(home().getAsJsonArray("posts").toString().contains("\"insPostId\":$id,"))
    }

    @Test
    fun reportingAPostThanksTheUser() {
        logIn()
        tap(cards()[0].findViewById(R.id.iv_more))
        // Waits past the one-second guard again before the menu items are used.
        Thread.sleep(1100)
        item("DialogA3", "Report").mClickAction!!.invoke(item("DialogA3", "Report"))
        // Report fills the same DialogA3 dialog with reasons, from which the spam reason is
        // picked.
        item("DialogA3", "It's spam").mClickAction!!.invoke(item("DialogA3", "It's spam"))

        // The thanks dialog is tagged BottomDialog; finding its confirm button shows it was built.
        assertTrue(LocalBackend.waitFor { dialog("BottomDialog") != null })
        assertNotNull(dialog("BottomDialog")!!.requireDialog().findViewById<View>(R.id.dialog_confirm))
    }
}
