package com.mirato.tg.personal.followlist

import androidx.annotation.Keep

/**
 * 关注/粉丝列表分页数据实体定义
 */

@Keep
data class FollowListResult(
    /** 1:还有更多；0：后面没数据了*/
    val hasMore: Int,
    /** 总记录数*/
    val totalCount: Int,
    /** 页码内的具体内容数据列表*/
    val resultList: List<FollowingListItem>,
)
