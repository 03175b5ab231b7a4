package com.obleria.base.event

/**
 * 退出登录
 */
class LogoutEvent
