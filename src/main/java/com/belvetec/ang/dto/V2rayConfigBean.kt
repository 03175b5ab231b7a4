/*
 * Mutable settings holder with a string routing mode and three flags that start off.
 */
package com.belvetec.ang.dto

class V2rayConfigBean {
    var routingMode:String="0"
    var enableLocalDns: Boolean = false
    var vpnDnsServer: Boolean = false
    var forwardIpv6: Boolean = false
}
