/*
 * A no-argument callback that returns a value of type T.
 */
package com.vv51.base;

public interface ICallback<T> {
    T call();
}
