/*
 * Integer codes for follow relations between two users.
 */
package com.mirato.tg.home.page.element

enum class Relation(val relation:Int){
    NONE(0),FOLLOWED(1),FRIEND(2),FANS(3);

    companion object {
        /**
         * True only for FOLLOWED or FRIEND; null gives false.
         */
        fun isFollowed(integer: Int?):Boolean {
            if (integer == FOLLOWED.relation || integer == FRIEND.relation) {
                return true
            }
            return false
        }
    }
}
