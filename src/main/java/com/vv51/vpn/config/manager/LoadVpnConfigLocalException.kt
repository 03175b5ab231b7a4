/*
 * Wraps a cause; Throwable derives its message from that cause.
 */
package com.vv51.vpn.config.manager

class LoadVpnConfigLocalException(cause: Throwable) : Exception(cause)
