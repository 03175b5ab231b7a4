/*
 * Generic response wrapper: nullable T fields hold the payload, plus a paging flag and login
 * values.
 */
package com.obleria.base.model

/**
 * 大部分数据都套一层这个，可能的情况还是很多样
 */
class BaseData <T>{
    var list: T? = null
    var resultList: T? = null
    var insPostList: T? = null
    var spaceUser: T? = null
    //列表返回这个字段可以判断是否有更多
    var hasMore = 0
    //查询列表返回的
    var likeList: T? = null

    /**
     * 登录的时候用这个字段存的
     */
    var telegramUserId: Long = 0L

    /**
     * userCenter授权码
     */
    var authenCode = ""

    /**
     * True only when hasMore is exactly 1; 0, 2 or any other number gives false.
     */
    fun hasMoreData(): Boolean {
        return hasMore == 1
    }

}
