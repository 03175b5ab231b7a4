/*
 * Stand-in for BridgeWebView of the JsBridge library (com.github.lzyzsd:jsbridge, served only by
 * JitPack, which can't be reached here): a plain WebView, the members the app calls.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
