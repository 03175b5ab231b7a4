/*
 * Asks for blocked accounts: refresh true reloads page 1, and false fetches the next page.
 */
package com.mirato.tg.personal.setting

import com.vv51.base.mvi.IUiIntent

class BlockAccountIntent(val refresh: Boolean): IUiIntent
