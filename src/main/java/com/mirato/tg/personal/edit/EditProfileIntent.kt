/*
 * Carries the edited profile values and the completion callback to the view model.
 */
package com.mirato.tg.personal.edit

import com.vv51.base.mvi.IUiIntent

class EditProfileIntent(
    val name: String,
    val username: String,
    val bio: String,
    val avatar: String,
    val intentCallback: () -> Unit
) : IUiIntent
