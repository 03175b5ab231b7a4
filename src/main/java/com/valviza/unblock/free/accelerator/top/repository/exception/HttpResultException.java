package com.valviza.unblock.free.accelerator.top.repository.exception;

import com.vv51.base.net.HttpResultCallback;

/**
 * Carries the result, URL and message in its own fields. None of them is passed to Exception, so
 * getMessage() returns null.
 */
public class HttpResultException extends Exception {

    private final HttpResultCallback.HttpDownloaderResult result;
    private final String url;
    private final String msg;

    public HttpResultException(HttpResultCallback.HttpDownloaderResult result, String url, String msg) {
        this.result = result;
        this.url = url;
        this.msg = msg;
    }
}
