/*
 * Wraps one PostEntity as a space post item; toString prints the post.
 */
package com.mirato.tg.personal

import com.vv51.base.data.PostEntity

class PersonaSpacePost(
    val post: PostEntity,
) {
    override fun toString(): String = "PersonaSpacePost(post=$post)"
}
