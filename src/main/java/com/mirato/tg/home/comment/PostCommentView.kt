/*
 * A comment input bar that shows the logged-in user's avatar, an optional reply banner, a text
 * field and a post button. Tapping post builds a request from objectId, parentCommentId and the
 * typed text. It hands the listener a placeholder entity in Posting state, then sends the request
 * in a main-thread coroutine and reports the result on that same entity. Callers set objectId,
 * parentCommentId and commentListener before the user posts. The isLoad flag blocks overlapping
 * posts, and the coroutine is cancelled when the view detaches.
 */
package com.mirato.tg.home.comment

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obleria.base.manage.LoginManager
import com.obleria.base.model.CommentEntity
import com.obleria.base.model.CommentState
import com.mirato.tg.home.R
import com.mirato.tg.home.clickIntercept
import com.mirato.tg.home.data.PostApi
import com.mirato.tg.home.data.PostCommentRequest
import com.mirato.tg.home.handleException
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.vv51.imageloader.ImageContentView
import com.vv51.imageloader.ImageRequestUtil
import com.vv51.imageloader.PictureSizeFormatUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 *
 * @功能：评论输入组件，包含”回复“、”发布输入“
 **/

class PostCommentView : LinearLayout {

    var replyRl: RelativeLayout? = null
    var replyNameTv: TextView? = null
    private var replyCloseIv: ImageView? = null
    private var headIv: ImageContentView? = null
    var commentEt: EditText? = null
    private var postTv: TextView? = null

    /** 父评论ID */
    var parentCommentId = 0L

    /** 作品ID */
    var objectId = 0L

    var commentListener: IPostCommentListener? = null

    private val postApi by lazy {
        HttpApiFactory.create(PostApi::class.java)
    }

    /**
     * True from the start of the posting coroutine until it finishes, so taps in between are
     * ignored.
     */
    private var isLoad = false

    /**
     * Holds only the most recent post's coroutine, because each post launches in a new MainScope.
     */
    private var job: Job? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        val view = View.inflate(context, R.layout.view_post_comment, this)
        replyRl = view.findViewById(R.id.rl_reply)
        replyNameTv = view.findViewById(R.id.tv_reply_name)
        replyCloseIv = view.findViewById(R.id.iv_reply_close)
        replyCloseIv?.setOnClickListener {
            // 关闭回复
            PostCommentManager.replyComplete()
        }

        val postRl = findViewById<RelativeLayout>(R.id.rl_post)
        headIv = findViewById(R.id.iv_head)
        // 头像
        ImageRequestUtil.setNetworkImageResources(
            headIv,
            LoginManager.getUserInfo()?.photo1 ?: "",
            PictureSizeFormatUtil.PictureResolution.SMALL_IMG
        )

        commentEt = view.findViewById(R.id.et_comment)
        commentEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only recolours the post button, light when the trimmed text is empty and darker
            // otherwise; postComment does its own emptiness check.
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    postTv?.setTextColor(context.resources.getColor(R.color.color_A8DCFF))
                } else {
                    postTv?.setTextColor(context.resources.getColor(R.color.color_0098FD))
                }
            }

        })

        postTv = view.findViewById(R.id.tv_post)
        postTv?.setOnClickListener {
            postComment()
        }
    }

    private fun postComment() {
        if (clickIntercept()) {
            return
        }

        if (isLoad) {
            return
        }

        val text = commentEt?.text?.toString()
        // 不能为空文本
        if (text.isNullOrEmpty()) {
            return
        }

        // Built before the field is cleared at the end of postComment, so the request keeps the
        // typed text.
        val commentRequest = PostCommentRequest(objectId, parentCommentId, text)
        job = MainScope().launch {
            isLoad = true
            // The listener receives this same object in onPost and later in onSuccess or
            // onFailure, so it can update one list row in place.
            val tempEntity = CommentEntity().apply {
                content = commentRequest.content
                createTime = System.currentTimeMillis()
                state = CommentState.Posting
            }

            commentListener?.onPost(tempEntity)

            val result = getHttpResult {
                postApi.postComment(commentRequest)
            }
            result.onSuccess {
                // If the response has no insPostComment, neither onSuccess nor onFailure is
                // called, and the placeholder stays in Posting state.
                it?.insPostComment?.let { it1 ->
                    updateCommentInfo(tempEntity, it1)
                    commentListener?.let {
                        // The state changes only when a listener is set.
                        tempEntity.state = CommentState.Normal
                        it.onSuccess(tempEntity)
                    }
                }
            }
                .onError {
                    commentListener?.let {
                        tempEntity.state = CommentState.Failure
                        it.onFailure(tempEntity)
                    }
                    it.handleException(rootView)
                }
            // Reply mode ends after every completed request, whether it succeeded or failed.
            PostCommentManager.replyComplete()
            isLoad = false
        }
        // Runs right after launch, before the request completes, so the field clears at once.
        commentEt?.setText("")
    }

    /**
     * Copies the server's fields onto the placeholder, replacing its local content and creation
     * time. The state field is not copied.
     */
    private fun updateCommentInfo(entity: CommentEntity, response: CommentEntity) {
        entity.commentId = response.commentId
        entity.content = response.content
        entity.userId = response.userId
        entity.toUserId = response.toUserId
        entity.userInfo = response.userInfo
        entity.toUserInfo = response.toUserInfo
        entity.replyCount = response.replyCount
        entity.cursor = response.cursor
        entity.createTime = response.createTime
        entity.createTimeFormat = response.createTimeFormat
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Cancelling an in-flight post stops its coroutine, so no listener callback and no
        // replyComplete run for it.
        job?.cancel()
    }
}
