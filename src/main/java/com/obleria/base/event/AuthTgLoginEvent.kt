package com.obleria.base.event

/**
 * tg验证登录成功
 */
class AuthTgLoginEvent
