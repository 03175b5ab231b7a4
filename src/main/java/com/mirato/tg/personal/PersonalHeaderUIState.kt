package com.mirato.tg.personal

import com.vv51.base.mvi.IUiState

/**
 *  个人空间的头部信息
 */
data class PersonalHeaderUIState(
    val user: SpaceUser,
    val spaceUserResult: SpaceUserResult?,
) : IUiState
