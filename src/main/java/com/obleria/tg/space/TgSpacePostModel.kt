/*
 * Resolves a third-party id to a user, then fetches that user's posts into postList and runs the
 * callback. Both requests go through startCoroutine, and the callback runs only when the post
 * request succeeds.
 */
package com.obleria.tg.space

import com.obleria.base.model.BaseData
import com.obleria.base.model.BlacklistRelationship
import com.obleria.base.model.UserInfo
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.HttpResult
import com.mirato.tg.live.d.http.onSuccess
import com.mirato.tg.live.d.http.startCoroutine
import com.vv51.base.data.PostEntity

class TgSpacePostModel {

    var userId = 0L
    /**
     * Posts are appended and never cleared, so calling getSpaceUserByUserID again adds the same
     * user's posts a second time.
     */
    val postList = mutableListOf<PostEntity>()

    val api: ISpacePostApi by lazy {
        HttpApiFactory.create(ISpacePostApi::class.java)
    }

    fun getSpaceUserByUserID(thirdId: Long, call: () -> Unit) {
        api.getUserInfoByThirdId(thirdId).startCoroutine {
            it.onSuccess { info ->
                userId = info!!.userId
                // Posts are skipped when no user id came back or the blacklist check is true; the
                // callback is then never run.
                if (userId > 0 && !BlacklistRelationship.isBlackByTarget(info.relationBlack)) {
                    insPostList(info.userId, call)
                }
            }
        }
    }

    private fun insPostList(otherUserId: Long, call: () -> Unit) {
        api.insPostList(otherUserId, 0, "").startCoroutine {
            it.onSuccess { data ->
                if (data!!.insPostList != null) {
                    this.postList.addAll(data.insPostList!!)
                }
                call()
            }
        }
    }

}
