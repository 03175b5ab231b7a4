/*
 * Extension helpers used from activities and views for opening screens, showing bottom snackbars
 * and gating clicks. getToOldPosts configures a FollowDataService and binds it to the feed
 * fragment before that fragment is presented. showToast anchors the snackbar to the given view or
 * the window's decor view, and gets its bottom margin from calculateOffset. clickIntercept checks
 * the network first, then login, then the fast-click window. isFastClick keeps its timestamp in
 * one file-level field, so a click on any view blocks clicks on every view for the next second.
 */
package com.mirato.tg.home

import android.app.Activity
import android.graphics.Rect
import android.view.View
import androidx.fragment.app.Fragment
import com.obleria.base.manage.LoginManager
import com.mirato.tg.home.feed.FeedTgFragment
import com.mirato.tg.home.feed.data.FollowDataService
import com.mirato.tg.live.d.http.HttpException
import com.zalsabex.BaseSkinActivity
import com.vv51.base.ApplicationHolder
import com.vv51.base.ui.snackbar.SimpleSnackbar
import com.vv51.base.util.NetUtil
import org.telegram.messenger.LocaleController
import org.telegram.ui.ActionBar.getFragment
import org.telegram.ui.LaunchActivity
import org.telegram.ui.presentFragment

/**
 * Time of the last accepted click in milliseconds, shared by all views; it starts at 0, so the
 * first click is always accepted.
 */
private var sLastClickTime: Long = 0

fun LaunchActivity.getToPersonSpace(userId: Long) {
    this.presentFragment(
        getFragment<Fragment>("/personal/main_fragment?userId=$userId", this)
    )
}

fun LaunchActivity.getToOldPosts(title: String, cursor: String) {
    val fragment =
        getFragment<FeedTgFragment>("/home/feed?title=$title", this)
    val dataService = FollowDataService()
    // Both fields are set before bindDataService so the fragment receives an already configured
    // service.
    dataService.oldOrNot = 1
    dataService.oldStartCursor = cursor
    fragment.bindDataService(dataService)

    this.presentFragment(fragment)
}

fun Activity.showToast(
    string: String,
    resId: Int = SimpleSnackbar.DEFAULT_ICON_RES_ID,
    margin: Int = 200,
    anchorView: View? = null
) {
    SimpleSnackbar().show {
        setView(anchorView ?: window.decorView)
        setMessage(string)
        setIconResId(resId)
        setMarginBottom(calculateOffset(window.decorView, anchorView, margin))
    }
}

/**
 * Example: margin 200, anchor bottom 1800 and decor bottom 2000 give 200 + (1800 - 2000) = 0. With
 * no anchor, or when the anchor is the decor view, the margin is returned unchanged.
 */
private fun calculateOffset(decorView: View, anchorView: View?, margin: Int): Int {
    var offset = margin
    if (anchorView != null && decorView != anchorView) {
        val decorViewRect = Rect()
        val anchorViewRect = Rect()
        decorView.getWindowVisibleDisplayFrame(decorViewRect)
        anchorView.getWindowVisibleDisplayFrame(anchorViewRect)
        offset += anchorViewRect.bottom - decorViewRect.bottom
    }
    return offset
}

/**
 * 是否快速点击
 */
fun View.isFastClick(): Boolean {
    val time = System.currentTimeMillis()
    // Only accepted clicks move the timestamp. Clicks at 0, 800 and 1200 ms return false, true and
    // false, because the rejected click at 800 leaves the stored time at 0.
    if (time - sLastClickTime > 1000L) {
        sLastClickTime = time
        return false
    }
    return true
}

/**
 * 点击拦截 false:未拦截点击 true:拦截了点击
 * @param showLoginDialog 是否需要显示登录Dialog
 */
fun View.clickIntercept(showLoginDialog: Boolean = true): Boolean {
    // The context must be an Activity here, or the cast throws.
    if (!NetUtil.isNetAvailable()) {
        (context as Activity).showToast(
            LocaleController.getString(R.string.home_no_net),
            anchorView = this.rootView
        )
        // A failed network check returns before isFastClick runs, so a blocked click does not
        // start the one-second window.
        return true
    }
    if (showLoginDialog && LoginManager.isNotLoginToDialog()) {
        return true
    }
    if (isFastClick()) {
        return true
    }
    return false
}

/**
 * 设置View换肤功能开关
 */
fun View.setSkinEnable(enable: Boolean) {
    (context as? BaseSkinActivity)?.getInflaterFactory()?.setViewSkinEnable(this, enable)
}

fun HttpException.handleException(view: View? = null) {
    // Only error code 1004 shows a message, using the current activity. Every other code is
    // ignored.
    if (this.errorCode == 1004) {
        ApplicationHolder.getCurrentActivity().showToast(
            LocaleController.getString(R.string.home_post_deleted),
            anchorView = view
        )
    }
}
