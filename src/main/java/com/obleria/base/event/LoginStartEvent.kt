package com.obleria.base.event

/**
 * 开始登录
 */
class LoginStartEvent
