/*
 * Holds a domain string, its integer type and a mutable stateType that starts at 1.
 */
package com.vv51.vpn.config.entities.http

data class ApiDomain(val domain: String, val type: Int) {

    var stateType: Int = 1

    override fun toString(): String {
        return "ApiDomain(domain='$domain', type=$type, stateType=$stateType)"
    }

    /**
     * Equality and the hash use only domain and type, so stateType can change without moving the
     * object in a hash set. For example, the hash is 31 * domain.hashCode() + type.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiDomain) return false

        if (domain != other.domain) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = domain.hashCode()
        result = 31 * result + type
        return result
    }


}
