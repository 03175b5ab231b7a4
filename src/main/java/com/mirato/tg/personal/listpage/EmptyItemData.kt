package com.mirato.tg.personal.listpage

/**
 * item为空时
 */
class EmptyItemData {
}
