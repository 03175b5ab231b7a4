/*
 * Abstract base for HttpResultCallback that adds no members of its own.
 */
package com.vv51.base.net;

public abstract class SimpleHttpCallback implements HttpResultCallback {
}
