/*
 * Serializable profile holder for one user: identity, push and privacy flags, auth and membership
 * state, levels, ranking counts, photos and personal details. Every field is mutable and starts at
 * 0, an empty string or null, so a response that leaves fields out still produces a usable object.
 */
package com.obleria.base.model

import java.io.Serializable

class UserInfo : Serializable{
    /**
     * TgSpacePostModel treats a value above 0 as a found user; the default 0 makes it skip loading
     * posts.
     */
    var userId: Long = 0
    var nickName = ""
    var uname = ""
    var revMsgFlag: Long = 0
    var sharePushFlag: Long = 0
    var commentPushFlag: Long = 0
    var flowerPushFlag: Long = 0
    var revMsgPushFlag: Long = 0
    var livePushFlag: Long = 0
    var praisePushFlag: Long = 0
    var commentFlag: Long = 0
    var praiseFlag: Long = 0
    var articleFlag: Long = 0
    var vspFlag: Long = 0
    var shareFlag: Long = 0
    var aroundMeFlag: Long = 0
    var vip: Long = 0
    var regChannel: Long = 0
    var liveAuthState: Long = 0
    var authType: Long = 0
    var authState: Long = 0
    var authInfo: String? = null
    var memberExpiretime: Long = 0
    var level: Long = 0
    var levelWealth: Long = 0
    var levelSinger: Long = 0
    var levelImg: String? = null
    var billboardCount: Long = 0
    var smartVideoRankCount: Long = 0
    var incrBillBoardNum: Long = 0
    var incrSmartVideoRankCount: Long = 0
    var score: Long = 0
    var registerTime: Long = 0
    var updateTime: String? = null
    var relation = 0
    var relation2: Long = 0
    /**
     * TgSpacePostModel passes this to BlacklistRelationship.isBlackByTarget and loads no posts
     * when that returns true.
     */
    var relationBlack = 0
    var photo1: String? = null
    var photo2: String? = null
    var photo3: String? = null
    var backGrdPic: String? = null
    var birthday: String? = null
    var constellation: String? = null
    var schoolId: Long = 0
    var cityID: Long = 0
    var goodNumberType: Long = 0
    var description: String? = null
    var gender:String? = null
    var cancelAccountState: Long = 0
    var protocolFlag: Long = 0
    var phoneLogin: Long = 0
    var mobile: String? = null
    var multiAuth: String? = null
    var userMainReadFlag: Long = 0
    var interest: String? = null
    var age: Long = 0
    var blood: String? = null
    var songInterest: String? = null
    var canLook: Long = 0
    var annivAlbum: Long = 0
    var annivReadTimes: Long = 0
    var annivUploadNum: Long = 0
}
