package com.vv51.base.mvi

/**
 *@Description: 代表用户在Ui层面的动作，需要产品层面进行处理的部分。
 UiIntent会被分发给UiElement的ViewModel处理。
 */
interface IUiIntent
