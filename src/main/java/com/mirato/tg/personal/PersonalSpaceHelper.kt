/*
 * Gets the logged-in user's id from a login service found through the router, and turns integer
 * relationship codes into enums, follow or following string resources, and blacklist label text.
 * Each enum's fromValue scans its values and falls back to NONE for unknown codes. The predicate
 * helpers compare raw ints with enum values, so callers can pass server codes without converting
 * them first.
 */
package com.mirato.tg.personal

import com.obleria.base.manage.ILoginService
import com.mirato.tg.personal_space.R
import com.vv51.base.ApplicationHolder
import com.vv51.base.arouter.RouterManager
import org.telegram.messenger.LocaleController

object PersonalSpaceHelper {
     /**
      * This is resolved once, when the object is first initialized, and cast directly to
      * ILoginService.
      */
     private val loginService: ILoginService =
         RouterManager.getService("/login/service") as ILoginService

    private val context = ApplicationHolder.getApplicationLike()

    private val followingTextId = R.string.personal_following

    private val followTextId = R.string.personal_follow

    fun isMySelf(userId: Long): Boolean {
        return getMySelfUserId() == userId
    }

    fun getMySelfUserId(): Long {
        // With no user info this returns 0L, so while logged out isMySelf(0) is true.
        return loginService.getUserInfo()?.userId?:0L
    }

    fun getBlackText(relationship: Int):String{
        val unblockText = LocaleController.getString("personal_unblock")

        val isInvalid = LocaleController.getString("personal_user_not_found")
        // For example, code 1 gives the unblock text, 2 or 3 give the not-found text, and 0 or any
        // unknown code gives an empty string.
        return when (relationship){
            BlacklistRelationship.TARGET_BLOCKED_BY_SELF.value-> unblockText
            BlacklistRelationship.BLOCKED_BY_TARGET.value,BlacklistRelationship.MUTUAL_BLOCKED.value-> isInvalid
            else -> ""
        }
    }

    /**
     * FOLLOWING and MUTUAL_FOLLOWING share the following label. NONE and FOLLOWED_BY share the
     * follow label.
     */
    enum class Relationship(val value: Int, val textId: Int) {
        NONE(0, followTextId),
        FOLLOWING(1, followingTextId),
        MUTUAL_FOLLOWING(2, followingTextId),
        FOLLOWED_BY(3, followTextId);

        companion object {
            /**
             * This is a linear scan. An unmatched code such as 7 returns NONE instead of throwing.
             */
            fun fromValue(value: Int): Relationship {
                for (relationship in values()) {
                    if (relationship.value == value) {
                        return relationship
                    }
                }
                return NONE
            }
            fun isFollowing(value: Int): Boolean{
                return value == FOLLOWING.value || value == MUTUAL_FOLLOWING.value
            }
        }


    }

    enum class FollowPageType(val value: Int) {
        FOLLOWER(1),
        FOLLOWING(2)
    }

    enum class BlacklistRelationship(val value: Int) {
        NONE(0),
        TARGET_BLOCKED_BY_SELF(1),
        BLOCKED_BY_TARGET(2),
        MUTUAL_BLOCKED(3);

        companion object {
            /**
             * This works like Relationship.fromValue, so an unknown code maps to NONE.
             */
            fun fromValue(value: Int): BlacklistRelationship {
                for (relationship in values()) {
                    if (relationship.value == value) {
                        return relationship
                    }
                }
                return NONE
            }

            // The target blocked me, or we blocked each other
            fun isBlackByTarget(value: Int): Boolean{
                return value == BLOCKED_BY_TARGET.value || value == MUTUAL_BLOCKED.value
            }

            // I blocked the target
            fun isBlackByMyself(value: Int): Boolean{
                return value == TARGET_BLOCKED_BY_SELF.value
            }

        }
    }




}
