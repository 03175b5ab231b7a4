package com.mirato.tg.personal.followlist

import androidx.annotation.Keep

/**
 * The answer to a follow or unfollow: the relation to the user afterwards
 * (PersonalSpaceHelper.Relationship values).
 */
@Keep
data class Relation(val relation: Int)
