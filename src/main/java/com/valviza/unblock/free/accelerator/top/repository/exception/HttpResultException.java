package com.valviza.unblock.free.accelerator.top.repository.exception;

import com.vv51.base.net.HttpResultCallback;

/**
 * Carries the result, URL and message in its own fields. The message and result are passed to
 * Exception as its detail message; the URL is not, since it can carry the user's password.
 */
public class HttpResultException extends Exception {

    private final HttpResultCallback.HttpDownloaderResult result;
    private final String url;
    private final String msg;

    public HttpResultException(HttpResultCallback.HttpDownloaderResult result, String url, String msg) {
        super(msg + " (result=" + result + ")");
        this.result = result;
        this.url = url;
        this.msg = msg;
    }
}
