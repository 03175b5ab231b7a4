/*
 * Theme contract for the connect page: drawable and color resource IDs, plus fillView, which
 * applies the theme to ActivityMainBinding.
 */
package com.valviza.unblock.free.accelerator.top.main

import com.valviza.unblock.free.accelerator.top.databinding.ActivityMainBinding

/**
 * 链接页面样式
 */
interface IConnectPageStyle {
    /**
     * 连接字体颜色
     */
    val connectColor: Int
    /**
     * 开始连接显示背景
     */
    val animeBackground: Int
    /**
     * 正在连接动画
     */
    val animeView: Int
    /**
     * 连结成功动画
     */
    val animeSuccess: Int

    val trackColor:Int

    /**
     * 填充页面颜色
     */
    fun fillView(viewModel: ActivityMainBinding)
}
