package com.obleria.base.event

/**
 * 登录成功
 */
class LoginSuccessEvent
