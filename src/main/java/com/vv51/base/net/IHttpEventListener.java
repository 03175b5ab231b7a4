/*
 * Callback fired when a request's response headers begin to arrive.
 */
package com.vv51.base.net;

public interface IHttpEventListener {
    /**
     * 返回头开始
     * */
    public void responseHeaderStart();
}
