/*
 * Asks the user to confirm deleting a post, then sends the delete request. The dialog title
 * depends on whether the post's type is video. Confirming starts a coroutine on the main thread.
 * Only a successful response runs the caller's optional callback and posts a global notification
 * that carries the post id. The most recently started job is kept so cancel can stop it.
 */
package com.mirato.tg.home.common

import androidx.fragment.app.FragmentActivity
import com.mirato.tg.home.R
import com.mirato.tg.home.data.PostApi
import com.mirato.tg.home.data.PostDeleteRequest
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.onSuccess
import com.vv51.base.data.PostEntity
import com.vv51.base.data.PostType
import com.vv51.base.dialog.DialogFactory
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.style.DialogStyleA1
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive

class DeleteJob {
    private var job: Job? = null

    private val postApi by lazy { HttpApiFactory.create(PostApi::class.java) }

    /**
     * Nothing is sent when this is called; the request starts only from the dialog's confirm
     * action.
     */
    fun delete(activity: FragmentActivity, post: PostEntity, function: (() -> Unit)?= null) {
        val title = if (post.postType == (PostType.VIDEO.value)) {
            LocaleController.getString(R.string.home_delete_video)
        } else {
            LocaleController.getString(R.string.home_delete_post)
        }
        val dialogData =
            BaseDialogData(title).apply {
                mSubTitle = LocaleController.getString(R.string.home_delete_sure)
                mConfirmText = LocaleController.getString(R.string.home_delete)
                mCancelText = LocaleController.getString(R.string.home_cancel)
                // Captures post and function, so the post that was shown is the one deleted, even
                // if the caller's data changes later.
                mConfirmAction = {
                    deletePost(post, function)
                }
            }
        DialogFactory.showDialogA1(
            activity,
            dialogData,
            DialogStyleA1(R.color.color_FF0034)
        )
    }

    private fun deletePost(entity: PostEntity, function: (() -> Unit)?) {
        // Each confirmation creates a fresh MainScope and overwrites job, so cancel reaches only
        // the latest request, not earlier ones still running.
        job = MainScope().launch {
            // There is no error branch, so a failed request gives no callback and no notification.
            getHttpResult { postApi.deletePost(PostDeleteRequest(entity.insPostId)) }.onSuccess {
                // The callback runs before the removal notification is posted.
                function?.invoke()
                NotificationCenter.getGlobalInstance().postNotificationName(
                    NotificationCenterConstForLive.gRemovePostData,
                    entity.insPostId
                )
            }
        }
    }

    fun cancel() {
        // Does nothing if no deletion has been confirmed yet.
        job?.cancel()
    }
}
