package com.obleria.base.event

/**
 * 登录失败
 */
class LoginFailEvent
