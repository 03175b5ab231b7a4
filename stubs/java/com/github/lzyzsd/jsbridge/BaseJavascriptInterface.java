/*
 * Stand-in for BaseJavascriptInterface of the JsBridge library (com.github.lzyzsd:jsbridge, served
 * only by JitPack): the object a page's script reaches under the name the app adds it with; it
 * keeps the web view it serves.
 */
package com.github.lzyzsd.jsbridge;

public class BaseJavascriptInterface {

    private final BridgeWebView mWebView;

    public BaseJavascriptInterface(BridgeWebView webView) {
        mWebView = webView;
    }
}
