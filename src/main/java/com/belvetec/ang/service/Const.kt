/*
 * Mutable integer codes for login state and service messages; login and message codes reuse 1 and
 * 2.
 */
package com.belvetec.ang.service

class Const {
    companion object{
        var IS_LOGIN = 1
        var NOT_LOGIN = 2
        var MSG_REGISTER_CLIENT = 1
        var MSG_UNREGISTER_CLIENT = 2
        var MSG_REMOVE_TIMEOUT = 3
        var MSG_TEST_PING = 4
        var MSG_STOP_VPN_SERVICE = 5
        var MSG_DESTROY = 6
    }
}
