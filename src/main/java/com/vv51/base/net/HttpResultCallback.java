/*
 * Defines the outcome codes of an HTTP request and the single callback that receives the outcome
 * along with the URL and the response text.
 */
package com.vv51.base.net;

/**
 * 描述: HTTP回调结果的接口
 */
public interface HttpResultCallback {



    enum HttpDownloaderResult {
        eNone,

        eSuccessful,

        eReadError,

        eWriterError,

        eUrlIllegal,

        eOpenUrlError,

        eUploadError,

        eDownloadError,

        eAuthenNeed,

        eAuthenInvalid,

        /**
         * 网络问题
         */
        eNetworkFailure,

        eAuthenInvalidUserid,

        eNativeError,

        eNetworkTimeOut,

        /**
         * 账号登录失效
         */
        eLoginInvalid,

        /**
         * ssl-tls校验失败
         */
        eSSLHandshake,

        /**
         * 用户取消
         */
        ErrorUserCancel,

        /**
         * 网络不可用
         */
        eNetworkNotAvailable,


    }

    /**
     * msg holds the response body on success, or error text such as "404" or "504" substituted by
     * the result mapping.
     */
    void onResponse(HttpDownloaderResult result, String url, String msg);
}
