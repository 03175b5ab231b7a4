/*
 * A one-argument action that consumes a T and returns nothing.
 */
package com.vv51.base;

public interface IFunctionOne<T> {
    void run(T t);
}
