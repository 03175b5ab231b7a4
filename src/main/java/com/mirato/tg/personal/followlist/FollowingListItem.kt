/*
 * Holds one parsed following-list entry, and it accepts the nickname under either key spelling.
 */
package com.mirato.tg.personal.followlist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FollowingListItem(
    val cursor: String?,
    val relation: Int,
    val targetId: Long,
    val uname:String,
    val photo1:String,
    val description:String,
    val userId : Long,
    @SerializedName(
        value ="nickName",
        alternate = ["nickname"]
    )
    val nickName:String,
){
    /**
     * Uses userId when it is positive and otherwise targetId, e.g. userId 0 with targetId 42 gives
     * 42.
     */
    fun finalUserId(): Long {
        return  if(userId<=0) {
            targetId
        }else{
            userId
        }
    }
}
