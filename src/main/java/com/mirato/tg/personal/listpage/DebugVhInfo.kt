package com.mirato.tg.personal.listpage

/**
 * 调试使用
 */
data class DebugVhInfo(val debugInfo: String = "debug")
