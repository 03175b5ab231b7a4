package com.valviza.unblock.free.accelerator.top.repository.entities.http

/**
 * The common head of every answer (retCode, retMsg, toatMsg, isSuccess), as the API config's
 * answers have it.
 */
typealias Rsp = com.vv51.vpn.config.entities.http.Rsp
