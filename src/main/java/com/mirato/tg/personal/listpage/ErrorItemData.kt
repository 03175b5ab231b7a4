package com.mirato.tg.personal.listpage

/**
 * 异常时, 展示的item data
 */
class ErrorItemData {
}
