package com.vv51.base.dialog.style

/**
 * Item样式
 */
abstract class BaseDialogItemStyle : IDialogItemStyle
