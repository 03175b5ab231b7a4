package com.vv51.base.net;

/**
 * Result codes of an HTTP call below the HTTP status: a code is sent as its ordinal, and any
 * number from the ordinal count up is an HTTP status (HttpComm.processGetResult).
 */
public class HttpNativeCall {

    public static class Status {

        public enum ERROR_CODE {
            ERR_NONE,
            SUCCESS,
            ERR_SOCKET,
            ERR_CONNECT,
            ERR_PORT,
            ERR_CONNECT_TIMEOUT,
            ERR_REKEY_CONTINUE,
            ERR_CONNECT_TIMEOUT_CONTINUE,
            ERR_RESEND,
            ERR_SSL_HANDSHAKE
        }
    }
}
