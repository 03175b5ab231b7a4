/*
 * Pairs a domain string with an integer type and a mutable state.
 */
package com.valviza.unblock.free.accelerator.top.repository.entities

/**
 * 域名实体类
 */
data class ApiDomain(val domain: String, val type: Int) {
    /***
     * 状态类型，默认值为 1，不参与 equals/hashCode/copy
     */
    var stateType: Int = 1
    /**
     * Written by hand so stateType, a body property, also appears in the output.
     */
    override fun toString(): String {
        return "ApiDomain(domain='$domain', type=$type, stateType=$stateType)"
    }
}
