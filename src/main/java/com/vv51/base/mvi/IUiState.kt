package com.vv51.base.mvi

/**
 *@Description: 代表数据处理结果的状态，使用该状态来渲染UI
 */
interface IUiState
