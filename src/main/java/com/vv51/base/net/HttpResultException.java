/*
 * Exception carrying an HttpDownloaderResult, the URL and the response text, so Rx subscribers
 * receive the failure details; HttpApiUtil raises it when a request does not end in eSuccessful.
 */
package com.vv51.base.net;

import android.text.TextUtils;

/**
 * 描述: HTTP请求结果异常
 */
public class HttpResultException extends Exception {
    private static final long serialVersionUID = 1L;
    private final HttpResultCallback.HttpDownloaderResult result;
    private final String url;
    private final String msg;

    public HttpResultException(HttpResultCallback.HttpDownloaderResult result, String url, String msg) {
        this.result = result;
        this.url = url;
        this.msg = msg;
    }

    public HttpResultException(String detailMessage, HttpResultCallback.HttpDownloaderResult result, String url, String msg) {
        super(detailMessage);
        this.result = result;
        this.url = url;
        this.msg = msg;
    }

    public HttpResultException(String detailMessage, Throwable throwable, HttpResultCallback.HttpDownloaderResult result, String url, String msg) {
        super(detailMessage, throwable);
        this.result = result;
        this.url = url;
        this.msg = msg;
    }

    public HttpResultException(Throwable throwable, HttpResultCallback.HttpDownloaderResult result, String url, String msg) {
        super(throwable);
        this.result = result;
        this.url = url;
        this.msg = msg;
    }

    public HttpResultCallback.HttpDownloaderResult getResult() {
        return result;
    }

    public String getUrl() {
        return url;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String getMessage() {
        StringBuilder builder = new StringBuilder();
        String s = super.getMessage();
        if (!TextUtils.isEmpty(s)) {
            builder.append(s);
            builder.append(" --> ");
        }
        builder.append("[resutl=");
        builder.append(getResult());
        builder.append(", url=");
        builder.append(getUrl());
        builder.append(", msg=");
        builder.append(getMsg());
        builder.append("]");
        return builder.toString();
    }
}
